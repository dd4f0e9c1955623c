#!/bin/bash
# Start (or restart) a fresh local ejabberd for SmartChat on 127.0.0.1:5222; run as root.
set -u
DIR=${EJ_DIR:-/tmp/smartchat-ejabberd}
NODE=smartchat@localhost
CTL="ejabberdctl --node $NODE --config-dir $DIR --spool $DIR/db --logs $DIR/logs"
ctl() { su ejabberd -s /bin/sh -c "$CTL $*"; }
running() { pgrep -u ejabberd -f -- "-sname $NODE" >/dev/null; }

mkdir -p "$DIR"
sed "s|@DIR@|$DIR|" "$(dirname "$0")/ejabberd.yml" >"$DIR/ejabberd.yml"
# A fresh self-signed certificate for the domain (clients must use TLS), and a truststore holding
# it for the JVM that runs the app (javax.net.ssl.trustStore in the pom).
rm -f "$DIR/server.pem" "$DIR/truststore.p12"
openssl req -x509 -newkey rsa:2048 -nodes -days 30 -subj /CN=ubuntu -addext "subjectAltName=DNS:ubuntu,DNS:conference.ubuntu" \
  -keyout "$DIR/server.key" -out "$DIR/server.crt" 2>/dev/null
cat "$DIR/server.key" "$DIR/server.crt" >"$DIR/server.pem" && rm -f "$DIR/server.key"
keytool -importcert -noprompt -alias smartchat -file "$DIR/server.crt" -keystore "$DIR/truststore.p12" -storetype PKCS12 -storepass smartchat >/dev/null 2>&1
cp /etc/ejabberd/inetrc "$DIR/inetrc" 2>/dev/null || echo "{lookup,[file,native]}." >"$DIR/inetrc"
chown -R ejabberd:ejabberd "$DIR"

# Stop the node of an earlier run (whatever its spool was); kill its beam if it does not stop.
if running; then
  ctl stop >/dev/null 2>&1 && ctl stopped >/dev/null 2>&1
  running && pkill -9 -u ejabberd -f -- "-sname $NODE" && sleep 2
fi

# Fresh database and logs on every start.
rm -rf "$DIR/db" "$DIR/logs"
mkdir -p "$DIR/db" "$DIR/logs"
chown -R ejabberd:ejabberd "$DIR"

ctl start
for _ in $(seq 60); do
  if ctl status >/dev/null 2>&1 && (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then
    echo "ejabberd up on 127.0.0.1:5222. Register users with: su ejabberd -s /bin/sh -c '$CTL register USER ubuntu PASSWORD'"
    exit 0
  fi
  running || break
  sleep 1
done
echo "ERROR: ejabberd did not come up on 127.0.0.1:5222; logs in $DIR/logs:" >&2
tail -n 20 "$DIR"/logs/*.log >&2
exit 1
