#!/usr/bin/env bash
# Starts the loopback prosody (stubs/xmpp/prosody.cfg.lua) for the chat/whiteboard tests, as the
# prosody user, and registers the test accounts. Idempotent: returns at once if port 7222 answers.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
export XMPP_DATA="${XMPP_DATA:-/tmp/palm-xmpp}"
cfg="$XMPP_DATA/prosody.cfg.lua"

port_open() { (exec 3<>/dev/tcp/127.0.0.1/7222) 2>/dev/null; }

mkdir -p "$XMPP_DATA/data"
cp "$here/prosody.cfg.lua" "$cfg"
if [ "$(id -u)" = 0 ]; then
  chown -R prosody:prosody "$XMPP_DATA"
  as_prosody() { runuser -u prosody -- env XMPP_DATA="$XMPP_DATA" "$@"; }
else
  as_prosody() { "$@"; }
fi

if ! port_open; then
  # a fresh start begins with no accounts, rooms or offline messages left from earlier runs
  rm -rf "$XMPP_DATA/data" && mkdir -p "$XMPP_DATA/data" && { [ "$(id -u)" != 0 ] || chown prosody:prosody "$XMPP_DATA/data"; }
  as_prosody nohup prosody --config "$cfg" >"$XMPP_DATA/stdout.log" 2>&1 &
  for _ in $(seq 1 50); do
    port_open && break
    sleep 0.2
  done
  port_open || { echo "prosody did not open port 7222" >&2; cat "$XMPP_DATA"/*.log >&2; exit 1; }
fi

# Test accounts (user password), all on the "localhost" VirtualHost.
for acct in "alice alice123" "bob bob123" "carol carol123" "dora dora123"; do
  set -- $acct
  as_prosody prosodyctl --config "$cfg" register "$1" localhost "$2" >/dev/null
done
echo "prosody listening on 127.0.0.1:7222 (data in $XMPP_DATA)"
