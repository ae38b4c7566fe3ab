#!/usr/bin/env python3
"""Stand-in for the app's backend, which can't be had here: serves the app's API on 127.0.0.1
(port 8765, or the first argument) from stubs/data.json. Standard library only."""
import json, os, re, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json")))
EMAIL = re.compile(r"^[^@\s]+@[^@\s]+\.[a-zA-Z]{2,}$")


class ApiError(Exception):
    def __init__(self, code, message):
        super().__init__(message)
        self.code = code


def filter_tags(query):
    return {"marketingFilterTags": [{"id": t["id"], "name": t["name"]} for t in DATA["tags"]]}


def posters(query):
    tag_id, page = int(query.get("tagId", ["0"])[0]), int(query.get("page", ["1"])[0])
    tag = next((t for t in DATA["tags"] if t["id"] == tag_id), None)
    if tag is None or "posterCount" not in tag:
        raise ApiError(404, f"No posters for tag {tag_id}")
    if page < 1:
        raise ApiError(400, f"Page {page} does not exist")
    size, count = DATA["pageSize"], tag["posterCount"]
    numbers = range((page - 1) * size + 1, min(page * size, count) + 1)
    return {"data": [{"id": tag_id * 1000 + n, "title": f"{tag['name']} {n}"} for n in numbers],
            "hasMore": page * size < count}


def verify_email(query):
    email = query.get("email", [""])[0].strip()
    if not EMAIL.match(email):
        raise ApiError(400, f"'{email}' is not a valid email ID")
    exists = email.lower() in DATA["registeredEmails"]
    message = f"{email} is already registered" if exists else f"{email} is free"
    return {"message": message, "data": {"exists": exists}}


def questions(query):
    return DATA["questions"]


def states(query, country):
    if country not in DATA["states"]:
        raise ApiError(404, f"Unknown country {country}")
    return DATA["states"][country]


ROUTES = {"/filter-tags": filter_tags, "/posters": posters, "/verify-email": verify_email,
          "/survey/questions": questions}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        query = parse_qs(url.query)
        country = re.fullmatch(r"/countries/([^/]+)/states", url.path)
        try:
            if country:
                body = states(query, country.group(1))
            elif url.path in ROUTES:
                body = ROUTES[url.path](query)
            else:
                raise ApiError(404, f"No route {url.path}")
            code = 200
        except ValueError as error:
            code, body = 400, {"message": str(error)}
        except ApiError as error:
            code, body = error.code, {"message": str(error)}
        payload = json.dumps(body).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
