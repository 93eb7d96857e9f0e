#!/bin/bash
# Starts one of the SOI tools of 003_clients with the module's runtime class path, which the
# install (mvn -B install -DskipTests in the project root) writes to 003_clients/target/runtime-classpath.txt.
# Usage: 003_clients/start-tool.sh SoiTool|PerfTool <tool arguments>
# $CLASSPATH, if set, goes in front of the class path (e.g. the directory of PerfTool's Registry.xml).
# The working directory stays the caller's, so relative file arguments work.
DIR="$(cd "$(dirname "$0")" && pwd)" || exit 1
TOOL="$1"
case "$TOOL" in
    SoiTool|PerfTool) shift ;;
    *) echo "Usage: $0 SoiTool|PerfTool <tool arguments>" >&2; exit 2 ;;
esac
[ -f "$DIR/target/runtime-classpath.txt" ] || { echo "$DIR/target/runtime-classpath.txt missing: run mvn -B install -DskipTests first" >&2; exit 1; }
exec java -cp "${CLASSPATH:+$CLASSPATH:}$DIR/target/classes:$(cat "$DIR/target/runtime-classpath.txt")" \
    "com.welroro.ccb.common.clients.$TOOL" "$@"
