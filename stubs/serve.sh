#!/usr/bin/env bash
# Stand-in for the site's server, which can't be had here: python3's http.server serves the sample content
# in stubs/content on 127.0.0.1, port 8765 (the port that the JSON's image URLs name). The app reads it when started with
# -Dcinevault.api=http://127.0.0.1:8765/api/ ; the JSON's image URLs point at the posters served beside it.
cd "$(dirname "$0")/content" && exec python3 -m http.server 8765 --bind 127.0.0.1
