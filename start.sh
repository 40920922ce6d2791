#!/usr/bin/env bash
# Builds the MIDlet suite and opens it in MicroEmulator's window, as a phone user would open the
# JAR, with the servers' stand-in (stubs/server) on this machine as the game's HTTP proxy.
set -euo pipefail
cd "$(dirname "$0")"
port=${STANDIN_PORT:-18089}
mvn -q -B package -DskipTests
java stubs/server/standin/ServerStandIn.java "$port" &
standin=$!
trap 'kill $standin' EXIT
display=()
[ -n "${DISPLAY:-}" ] || display=(xvfb-run -a)
"${display[@]}" java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" \
  -cp target/lib/microemulator-2.0.4.jar org.microemu.app.Main --appclasspath target/dew-1.0.jar app.obnodor.lock_gprs
