#!/bin/bash
# Starts a program of the build: ./run.sh <main class> [args...]  (after `mvn install`)
cd "$(dirname "$0")"
CP="wizard/target/classes:ellelia/target/classes:stubs/target/classes:$(cat wizard/target/classpath.txt)"
exec java --add-opens java.base/java.net=ALL-UNNAMED --add-opens java.base/java.lang=ALL-UNNAMED \
    --add-opens java.desktop/javax.swing=ALL-UNNAMED --add-exports java.xml/com.sun.org.apache.xerces.internal.xni=ALL-UNNAMED \
    --add-exports java.xml/com.sun.org.apache.xerces.internal.xni.parser=ALL-UNNAMED $JAVA_OPTS -cp "$CP" "$@"
