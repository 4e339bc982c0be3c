#!/usr/bin/env bash
# Points the host names the app calls at the content-server stand-in (stubs/src/stubs/StubServer.java):
# writes target/stubs/hosts, mapping each name to the address given (Maven property stub.address, for
# -Djdk.net.hosts.file), and makes a certificate for those names (server.p12, for the server) and a trust
# store holding it (trust.p12, for -Djavax.net.ssl.trustStore). Run by Maven before the tests.
set -euo pipefail
address=${1:-127.0.0.1}
out=${2:-target/stubs}
names="data.service.example api.parish-app.example login.parish-app.example login.portal.example
api.board.example service.example api.weekly-bulletin.example api.parishinfo.example parishapi.example
maps-service.example api.parish.example api.bible-reader.example catholicapi.zaltanix.or.kr
api.liturgy.example prayer-api.example api.service.example api.hymnal.example api.example
api.songs.example api.dictionary-service.example img.service.example files.example"
mkdir -p "$out"
for name in $names; do echo "$address $name"; done > "$out/hosts"
if [ "$(cat "$out/names" 2>/dev/null)" != "$names" ]; then
  rm -f "$out/server.p12" "$out/trust.p12"
  san=$(printf 'dns:%s,' $names)
  keytool -genkeypair -keystore "$out/server.p12" -storepass stubpass -alias stub -keyalg RSA -keysize 2048 \
    -validity 3650 -dname CN=stub -ext "san=${san%,}" 2>/dev/null
  keytool -exportcert -keystore "$out/server.p12" -storepass stubpass -alias stub -file "$out/stub.cer" 2>/dev/null
  keytool -importcert -noprompt -keystore "$out/trust.p12" -storepass stubpass -alias stub -file "$out/stub.cer" 2>/dev/null
  echo "$names" > "$out/names"
fi
