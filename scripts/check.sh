#!/bin/bash
# Developer check: compiles the whole tree (Kotlin, then Java) in a temporary folder and writes the errors to OUT.
# Usage: scripts/check.sh OUT [src/main/java-relative path prefix ...]
cd "$(dirname "$0")/.." && exec python3 scripts/fit-sources.py check "$@"
