# Read by tcruntime-ctl.sh and catalina.sh; modify-version and upgrade rewrite the first two lines.
RUNTIME_DIR="${runtime.directory}"
TOMCAT_VER="${tomcat.version}"
CLASSPATH="$RUNTIME_DIR/lib/tcruntime.jar"
LOGGING_MANAGER="-Djava.util.logging.manager=com.velrerix.tcserver.serviceability.logging.TcServerLogManager"
