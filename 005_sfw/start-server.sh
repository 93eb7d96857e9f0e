#!/bin/bash
# Starts the SOI server (com.welroro.ccb.sfw.application.ExtendedServer) on this machine, together
# with the naming service it registers in: JacORB's org.jacorb.naming.NameServer on localhost:2809,
# the address orb.properties gives. The naming service is stopped again when the server exits;
# the script exits with the server's exit code.
# Needs: Java 17 and the project installed (mvn -o -q install -DskipTests in the project root).
# Usage: 005_sfw/start-server.sh -name <server> [-nomon]
# Control and status files go to $BSCS_PROC (default 005_sfw/target/proc), logs to $BSCS_LOG
# (default 005_sfw/target/log).
cd "$(dirname "$0")" || exit 1
mkdir -p target
mvn -o -q -B dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/runtime-classpath.txt \
    > target/build-classpath.log 2>&1 || { cat target/build-classpath.log; exit 1; }
CP="target/classes:$(cat target/runtime-classpath.txt)"
export BSCS_PROC="${BSCS_PROC:-$PWD/target/proc}" BSCS_LOG="${BSCS_LOG:-$PWD/target/log}"
mkdir -p "$BSCS_PROC" "$BSCS_LOG" target/naming

java -cp "$CP" -DOAPort=2809 -Djacorb.naming.db_dir=target/naming org.jacorb.naming.NameServer \
    > "$BSCS_LOG/NameServer.log" 2>&1 &
NAMING_PID=$!
# wait until the naming service accepts connections
for i in $(seq 50); do (exec 3<>/dev/tcp/localhost/2809) 2>/dev/null && break; sleep 0.2; done

# $JAVA_OPTS: further JVM options of the server, e.g. its JMX connector (README)
java -cp "$CP" -Djava.util.logging.manager=org.apache.logging.log4j.jul.LogManager $JAVA_OPTS \
    com.welroro.ccb.sfw.application.ExtendedServer "$@"
RC=$?
kill $NAMING_PID
exit $RC
