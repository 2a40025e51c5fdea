#!/bin/sh
# Creates an instance by asking questions, then starts each instance that was marked for it.
INSTALL_DIR=$(cd "$(dirname "$0")" && pwd)
java -Ddefault.instance.directory="$INSTALL_DIR" -cp "$INSTALL_DIR/lib/*" \
    com.velrerix.tcruntime.instance.TcQuickstartRunner
for MARKER in "$INSTALL_DIR"/*-install.tmp; do
    [ -f "$MARKER" ] || continue
    NAME=$(basename "$MARKER" -install.tmp)
    INSTANCE_DIR=$(cat "$MARKER")
    rm -f "$MARKER"
    "$INSTANCE_DIR/$NAME/bin/tcruntime-ctl.sh" start
done
