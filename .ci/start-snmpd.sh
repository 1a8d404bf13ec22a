#!/usr/bin/env bash
# Starts Debian's snmpd on udp:127.0.0.1:16161 for the SNMP tests, with its own config under
# /tmp/ci-snmpd: read community "public", write community "private" (127.0.0.1 only), a fixed
# sysDescr ("valtarex snmp test agent") and sysLocation; sysContact stays writable. Idempotent.
set -eu
PORT=16161
DIR=/tmp/ci-snmpd

if [ -f "$DIR/snmpd.pid" ] && kill -0 "$(cat "$DIR/snmpd.pid")" 2>/dev/null; then
  echo "snmpd already running on udp:127.0.0.1:$PORT"
  exit 0
fi

mkdir -p "$DIR/persist"
cat > "$DIR/snmpd.conf" <<CONF
agentAddress udp:127.0.0.1:$PORT
rocommunity public 127.0.0.1
rwcommunity private 127.0.0.1
sysDescr valtarex snmp test agent
sysLocation ci test lab
CONF

SNMP_PERSISTENT_DIR="$DIR/persist" MIBS= /usr/sbin/snmpd -C -c "$DIR/snmpd.conf" -p "$DIR/snmpd.pid" \
  -Lf "$DIR/snmpd.log" -M /nonexistent
for i in $(seq 1 50); do
  if snmpget -v1 -c public -t 1 -r 0 -On 127.0.0.1:$PORT 1.3.6.1.2.1.1.1.0 >/dev/null 2>&1; then
    echo "snmpd listening on udp:127.0.0.1:$PORT"
    exit 0
  fi
  sleep 0.2
done
echo "snmpd did not answer on udp:127.0.0.1:$PORT; log:" >&2
cat "$DIR/snmpd.log" >&2 || true
exit 1
