#!/usr/bin/env bash
# Makes, once per build folder, the certificate of the stand-in server in stubs/server for every host
# the app names (and its IP address), and a trust store holding it that the test JVM is pointed at.
set -euo pipefail
cd "$(dirname "$0")/.."
D=target/stub
[ -f "$D/truststore.p12" ] && exit 0
mkdir -p "$D"
san="dns:localhost,ip:127.0.0.1,ip:203.0.113.10"
for h in service app api orders erp portal receipts billing soap tracking service-one service-two app-service; do
  san="$san,dns:$h.example"
done
keytool -genkeypair -keystore "$D/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit \
  -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in server" -ext "SAN=$san" -noprompt
keytool -exportcert -keystore "$D/server.p12" -storepass changeit -alias stub -file "$D/stub.cer"
keytool -importcert -keystore "$D/truststore.p12" -storetype PKCS12 -storepass changeit \
  -alias stub -file "$D/stub.cer" -noprompt
