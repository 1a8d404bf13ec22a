#!/usr/bin/env bash
# Starts Debian's OpenSSH server on 127.0.0.1:2222 for the SSH tests, with its own config and host
# key under /tmp/ci-sshd, and a test user (sshuser / sshpass1) that also logs in with the key pair
# /tmp/ci-sshd/user_key (+ .pub; PEM private key, no passphrase). Idempotent.
set -eu
PORT=2222
USER_NAME=sshuser
USER_PASS=sshpass1
DIR=/tmp/ci-sshd

if (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null; then
  echo "sshd already listening on 127.0.0.1:$PORT"
  exit 0
fi

mkdir -p "$DIR" /run/sshd
chmod 755 "$DIR"
[ -f "$DIR/host_rsa_key" ] || ssh-keygen -q -t rsa -b 2048 -N '' -f "$DIR/host_rsa_key"
[ -f "$DIR/user_key" ] || ssh-keygen -q -t rsa -b 2048 -m PEM -N '' -f "$DIR/user_key"
chmod 600 "$DIR/user_key"

if ! id "$USER_NAME" >/dev/null 2>&1; then
  useradd -m -s /bin/sh "$USER_NAME"
fi
echo "$USER_NAME:$USER_PASS" | chpasswd
HOME_DIR=$(getent passwd "$USER_NAME" | cut -d: -f6)
mkdir -p "$HOME_DIR/.ssh"
cp "$DIR/user_key.pub" "$HOME_DIR/.ssh/authorized_keys"
chown -R "$USER_NAME" "$HOME_DIR/.ssh"
chmod 700 "$HOME_DIR/.ssh"
chmod 600 "$HOME_DIR/.ssh/authorized_keys"

cat > "$DIR/sshd_config" <<EOF
ListenAddress 127.0.0.1
Port $PORT
HostKey $DIR/host_rsa_key
PidFile $DIR/sshd.pid
PasswordAuthentication yes
KbdInteractiveAuthentication no
PubkeyAuthentication yes
PermitRootLogin no
UsePAM yes
AllowTcpForwarding yes
# The client (StartSSH2) asks for these older algorithms, which OpenSSH 9 has off by default.
KexAlgorithms +diffie-hellman-group1-sha1,diffie-hellman-group-exchange-sha1
HostKeyAlgorithms +ssh-rsa
PubkeyAcceptedAlgorithms +ssh-rsa
Ciphers +aes128-cbc
MACs +hmac-sha1,hmac-md5
AllowUsers $USER_NAME
Subsystem sftp internal-sftp
EOF

/usr/sbin/sshd -f "$DIR/sshd_config" -E "$DIR/sshd.log"
for i in 1 2 3 4 5 6 7 8 9 10; do
  if (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null; then
    echo "sshd listening on 127.0.0.1:$PORT (user $USER_NAME, key $DIR/user_key)"
    exit 0
  fi
  sleep 0.5
done
echo "sshd did not start; see $DIR/sshd.log" >&2
exit 1
