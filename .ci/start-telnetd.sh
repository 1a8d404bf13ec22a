#!/usr/bin/env bash
# Starts a busybox telnetd on 127.0.0.1:2323 for the telnet tests, with a test user
# (vtuser / vtpass1) it creates. Idempotent: does nothing when the port already answers.
# Debian's "busybox" package has no telnetd applet; "busybox-static" has it but conflicts with
# "busybox", so its binary is unpacked under /tmp instead of being installed.
set -eu
PORT=2323
USER_NAME=vtuser
USER_PASS=vtpass1
DIR=/tmp/ci-telnetd

if (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null; then
  echo "telnetd already listening on 127.0.0.1:$PORT"
  exit 0
fi

BB=busybox
if ! busybox --list 2>/dev/null | grep -qx telnetd; then
  BB=$DIR/root/bin/busybox
  if [ ! -x "$BB" ]; then
    mkdir -p "$DIR"
    chmod 777 "$DIR"
    (cd "$DIR" && apt-get download -q busybox-static >/dev/null 2>&1 || {
       apt-get update -q >/dev/null && apt-get download -q busybox-static >/dev/null; })
    dpkg -x "$DIR"/busybox-static_*.deb "$DIR/root"
  fi
fi

if ! id "$USER_NAME" >/dev/null 2>&1; then
  useradd -m -s /bin/sh "$USER_NAME"
fi
echo "$USER_NAME:$USER_PASS" | chpasswd

"$BB" telnetd -b 127.0.0.1:$PORT -l /bin/login
for i in 1 2 3 4 5 6 7 8 9 10; do
  if (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null; then
    echo "telnetd listening on 127.0.0.1:$PORT (user $USER_NAME)"
    exit 0
  fi
  sleep 0.5
done
echo "telnetd did not start" >&2
exit 1
