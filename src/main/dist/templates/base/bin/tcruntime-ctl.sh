#!/bin/sh
# Starts, stops or runs this instance on the tc Runtime version that bin/setenv.sh names.
case "$1" in
  start|stop|run) ;;
  *) echo "usage: $0 start|stop|run" >&2; exit 1 ;;
esac
CATALINA_BASE=$(cd "$(dirname "$0")/.." && pwd)
. "$CATALINA_BASE/bin/setenv.sh"
CATALINA_HOME="$RUNTIME_DIR/tomcat-$TOMCAT_VER"
export CATALINA_BASE CATALINA_HOME
exec sh "$CATALINA_HOME/bin/catalina.sh" "$1"
