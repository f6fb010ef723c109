#!/usr/bin/env python3
"""Stand-in for the IP phone's push receiver (the phone is a device not here); not part of the war.

Listens on port 8085 for the server's push POST to /server_push.html/ServerPush, answers it, then
asks ServerProtocol://ServerAddr:ServerPort/ProgramName?ServerContextKey=ServerContextValue, as the
phone does, and prints the screen XML that comes back.
"""
import threading
import urllib.parse
import urllib.request
from http.server import BaseHTTPRequestHandler, HTTPServer


def fetch_pushed_screen(form):
    field = lambda name: form.get(name, [""])[0]
    query = urllib.parse.urlencode({field("ServerContextKey"): field("ServerContextValue")})
    url = "%s://%s:%s/%s?%s" % (field("ServerProtocol"), field("ServerAddr"), field("ServerPort"),
                                field("ProgramName"), query)
    print("GET " + url, flush=True)
    try:
        with urllib.request.urlopen(url, timeout=30) as reply:
            print(reply.read().decode("utf-8"), flush=True)
    except OSError as error:
        print("could not fetch the pushed screen: %s" % error, flush=True)


class PushHandler(BaseHTTPRequestHandler):
    def do_POST(self):
        length = int(self.headers.get("Content-Length", 0))
        form = urllib.parse.parse_qs(self.rfile.read(length).decode("utf-8"))
        print("push %s: %s" % (self.path, form), flush=True)
        self.send_response(200)
        self.send_header("Content-Type", "text/plain")
        self.end_headers()
        self.wfile.write(b"OK\n")
        self.wfile.flush()
        threading.Thread(target=fetch_pushed_screen, args=(form,)).start()


if __name__ == "__main__":
    print("phone stand-in taking pushes on port 8085", flush=True)
    HTTPServer(("", 8085), PushHandler).serve_forever()
