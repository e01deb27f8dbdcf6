#!/bin/sh
# Stand-in for a tool's launcher: appends the absolute path it is opened on to <tool folder>/recent-projects.txt, shared by its builds
home=$(cd "$(dirname "$0")/.." && pwd)
if [ -n "$1" ]; then
    case "$1" in
        /*) p="$1" ;;
        *) p="$(pwd)/$1" ;;
    esac
    echo "$p" >> "$home/../recent-projects.txt"
fi
