#!/bin/sh
# Runs the tc Runtime instance commands: tcruntime-instance.sh <command> [<args>]
INSTALL_DIR=$(cd "$(dirname "$0")" && pwd)
exec java -Ddefault.instance.directory="$INSTALL_DIR" -cp "$INSTALL_DIR/lib/*" \
    com.velrerix.tcruntime.instance.TcRuntimeInstance "$@"
