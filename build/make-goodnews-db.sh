#!/usr/bin/env bash
# Rebuilds src/main/assets/goodnews.db from src/main/assets-src/goodnews.sql (needs the sqlite3 CLI).
cd "$(dirname "$0")/.." && rm -f src/main/assets/goodnews.db && sqlite3 src/main/assets/goodnews.db < src/main/assets-src/goodnews.sql
