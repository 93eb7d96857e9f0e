#!/bin/bash
# Starts the SOI server (com.welroro.ccb.sfw.application.ExtendedServer) on this machine, together
# with the hosts it uses, each on localhost:
#   - naming service: JacORB's org.jacorb.naming.NameServer on port 2809, the address orb.properties gives;
#   - database: H2's TCP server on port 9092 (database.properties), with an in-memory database in Oracle
#     mode loaded from src/main/resources/schema.sql, user SYSADM;
#   - directory: the stand-in com.welroro.ccb.stubs.DirectoryStandIn (UnboundID in-memory LDAP) on port
#     10389 with ../stubs/src/main/resources/directory-sample.ldif (rootApplicationContext-activeDirectory.xml);
#   - secret store: the stand-in com.welroro.ccb.stubs.SecretStoreStandIn on port 8200 with the passwords of
#     ../stubs/src/main/resources/secret-store-sample.txt; the client's files (BSCS_SEC_DIR, BSCS_RESOURCE)
#     are written to target/sec and target/resource.
# With env IDM_PLUGIN=kerberos, openAM or oracleIAM, the server uses that identity management plug-in
# (registry overlay src/main/resources/idm/$IDM_PLUGIN) and its sign-in stand-in is started too (README).
# The hosts are stopped again when the server exits; the script exits with the server's exit code.
# With -hosts, only the hosts are started, until Ctrl-C (for programs such as FWPrimaryKeyFactoryImpl).
# Needs: Java 17 and the project installed (mvn -o -q install -DskipTests in the project root).
# Usage: 005_sfw/start-server.sh -name <server> [-nomon] | -hosts
# Control and status files go to $BSCS_PROC (default 005_sfw/target/proc), logs to $BSCS_LOG
# (default 005_sfw/target/log).
cd "$(dirname "$0")" || exit 1
mkdir -p target
mvn -o -q -B dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/runtime-classpath.txt \
    > target/build-classpath.log 2>&1 || { cat target/build-classpath.log; exit 1; }
CP="target/classes:$(cat target/runtime-classpath.txt)"
export BSCS_PROC="${BSCS_PROC:-$PWD/target/proc}" BSCS_LOG="${BSCS_LOG:-$PWD/target/log}"
export BSCS_SEC_DIR="$PWD/target/sec" BSCS_RESOURCE="$PWD/target/resource"
mkdir -p "$BSCS_PROC" "$BSCS_LOG" target/naming "$BSCS_SEC_DIR" "$BSCS_RESOURCE/vault-clientcfg"
PASSWORDS=../stubs/src/main/resources/secret-store-sample.txt
password() { awk -v k="$1" '$1 == k { print $2 }' "$PASSWORDS"; }

# the secret store's client: six (unread) key and password files, the agent token and the store's address
for key in ldapPathCommonKey databasePathCommonKey targetNonePathCommonKey ldapPathCommonPwd databasePathCommonPwd targetNonePathCommonPwd; do
    : > "$BSCS_SEC_DIR/$key"; echo "$key=$BSCS_SEC_DIR/$key"
done > "$BSCS_SEC_DIR/passwordConfigurationFilesPaths.properties"
tr -d '\n' < /proc/sys/kernel/random/uuid > "$BSCS_SEC_DIR/agent-token"
cat > "$BSCS_RESOURCE/vault-clientcfg/vault-clientcfg.xml" <<EOF
<vault-clientcfg>
  <config-value key="vault_address" value="http://localhost:8200"/>
  <config-value key="agent_sink_file" value="\${BSCS_SEC_DIR}/agent-token"/>
  <config-value key="secret_base_path" value="/v1/secret/data/ccb"/>
  <config-value key="token_creation_path" value="/v1/auth/token/create"/>
  <config-value key="ttl" value="1h"/>
</vault-clientcfg>
EOF

java -Xmx128m -cp "$CP" -DOAPort=2809 -Djacorb.naming.db_dir=target/naming org.jacorb.naming.NameServer \
    > "$BSCS_LOG/NameServer.log" 2>&1 &
PIDS=$!
java -Xmx256m -cp "$CP" org.h2.tools.Server -tcp -tcpPort 9092 -ifNotExists > "$BSCS_LOG/H2.log" 2>&1 &
PIDS="$PIDS $!"
java -Xmx128m -cp "$CP" com.welroro.ccb.stubs.DirectoryStandIn 10389 dc=example,dc=com \
    ../stubs/src/main/resources/directory-sample.ldif "cn=Directory Manager" "$(password ldap/cn=directorymanager)" \
    > "$BSCS_LOG/DirectoryStandIn.log" 2>&1 &
PIDS="$PIDS $!"
java -Xmx64m -cp "$CP" com.welroro.ccb.stubs.SecretStoreStandIn 8200 "$BSCS_SEC_DIR/agent-token" "$PASSWORDS" \
    > "$BSCS_LOG/SecretStoreStandIn.log" 2>&1 &
PIDS="$PIDS $!"
PLUGIN_PORT=
PLUGIN_OPTS=()
case "$IDM_PLUGIN" in
'') ;;
kerberos)
    # KDC: realm EXAMPLE.COM, service HTTP/localhost (keytab), the directory's users with their passwords
    PLUGIN_PORT=10088
    java -Xmx128m -cp "$CP" com.welroro.ccb.stubs.signin.KdcStandIn target/kdc $PLUGIN_PORT EXAMPLE.COM HTTP/localhost \
        "$(tr -d '\n-' < /proc/sys/kernel/random/uuid)" $(awk '/^sAMAccountName:/ { u = $2 } /^userPassword:/ { print u "=" $2 }' \
        ../stubs/src/main/resources/directory-sample.ldif) > "$BSCS_LOG/KdcStandIn.log" 2>&1 &
    PLUGIN_OPTS=(-Djava.security.auth.login.config=target/kdc/jaas.conf)
    CP="$CP:target/kdc" ;;
openAM)
    PLUGIN_PORT=8090
    java -Xmx64m -cp "$CP" com.welroro.ccb.stubs.signin.OpenAMStandIn $PLUGIN_PORT ldap://localhost:10389 dc=example,dc=com uid \
        > "$BSCS_LOG/OpenAMStandIn.log" 2>&1 &
    PLUGIN_OPTS=(-Dccb.openam.url=http://localhost:$PLUGIN_PORT/openam/) ;;
oracleIAM)
    PLUGIN_PORT=14100
    java -Xmx64m -cp "$CP" com.welroro.ccb.stubs.signin.SecurityTokenServiceStandIn $PLUGIN_PORT ldap://localhost:10389 \
        dc=example,dc=com uid > "$BSCS_LOG/SecurityTokenServiceStandIn.log" 2>&1 &
    PLUGIN_OPTS=(-Dccb.sts.url=http://localhost:$PLUGIN_PORT/sts
        -Dpep.policy.file="${PEP_POLICY_FILE:-../stubs/src/main/resources/pep-policy-sample.txt}") ;;
*)  echo "IDM_PLUGIN must be kerberos, openAM or oracleIAM" >&2; kill $PIDS; exit 1 ;;
esac
if [ -n "$PLUGIN_PORT" ]; then
    PIDS="$PIDS $!"
    CP="$CP:target/classes/idm/$IDM_PLUGIN"
fi
trap 'kill $PIDS 2>/dev/null' EXIT
# wait until each host accepts connections
for port in 2809 9092 10389 8200 $PLUGIN_PORT; do
    for i in $(seq 100); do (exec 3<>/dev/tcp/localhost/$port) 2>/dev/null && break; sleep 0.2; done
done
java -cp "$CP" org.h2.tools.RunScript -url "jdbc:h2:tcp://localhost:9092/mem:ccb;MODE=Oracle;DB_CLOSE_DELAY=-1" \
    -user SYSADM -password "$(password database/sysadm)" -script src/main/resources/schema.sql || exit 1
[ "$1" = -hosts ] && { echo "Hosts started (BSCS_SEC_DIR=$BSCS_SEC_DIR BSCS_RESOURCE=$BSCS_RESOURCE); Ctrl-C stops them"; wait; exit; }

java -cp "$CP" -Djava.util.logging.manager=org.apache.logging.log4j.jul.LogManager "${PLUGIN_OPTS[@]}" \
    com.welroro.ccb.sfw.application.ExtendedServer "$@"
