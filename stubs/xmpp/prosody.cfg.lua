-- Stand-in for the chat/whiteboard XMPP server: Debian prosody on loopback (started by start.sh).
-- Users log in on "localhost", anonymous watchers on "anon.localhost", rooms live on
-- "conference.localhost"; the app's whiteboard setting is then "localhost:7222".
local base = os.getenv("XMPP_DATA") or "/tmp/palm-xmpp"

pidfile = base .. "/prosody.pid"
data_path = base .. "/data"
log = { info = base .. "/prosody.log" }
certificates = "/etc/prosody/certs"

interfaces = { "127.0.0.1" }
c2s_ports = { 7222 }
s2s_ports = { }
component_ports = { }
http_ports = { }
https_ports = { }

modules_enabled = { "roster", "saslauth", "disco", "ping", "register", "offline" }
modules_disabled = { "s2s", "tls" }

c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = false
authentication = "internal_plain"
storage = "internal"

-- Whiteboard clips go out in 215040-byte chunks (about 287 KB of Base64), page images may be larger.
c2s_stanza_size_limit = 16 * 1024 * 1024

-- The same account logging in again with the same resource takes the session over;
-- the old one is closed with a "conflict" stream error.
conflict_resolve = "kick_old"

VirtualHost "localhost"
    authentication = "internal_plain"

VirtualHost "anon.localhost"
    authentication = "anonymous"

Component "conference.localhost" "muc"
    max_history_messages = 20
