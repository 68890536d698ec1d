#!/usr/bin/env python3
"""Rebuilds scripts/excluded-sources.txt: starts from the lines kept above the marker, compiles, and
adds every source file that fails until the rest compiles. Every compiler message met on the way
is written to target/excluded-errors.log, so a file's reason can be looked up there.

    python3 scripts/refresh-excluded.py        (from the project's root; takes a few minutes)
"""
import os
import re
import subprocess

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
LIST = os.path.join(ROOT, "scripts", "excluded-sources.txt")
MARKER = "# Waiting on a missing class (scripts/refresh-excluded.py writes the lines below):\n"
ERROR = re.compile(r"target/sources/main/(\S+?\.(?:java|kt))(?::\[\d+|: \(\d+|:\d+:\d+)")


def drop_compiled_sources():
    """Deletes the classes compiled from the project's sources (the AARs' classes beside them stay),
    so a file left out in an earlier round can't be compiled against."""
    for root in ("src/main/java", "stubs"):
        for folder, _, files in os.walk(os.path.join(ROOT, root)):
            if not any(f.endswith((".java", ".kt")) for f in files):
                continue
            out = os.path.join(ROOT, "target", "classes", os.path.relpath(folder, os.path.join(ROOT, root)))
            for name in os.listdir(out) if os.path.isdir(out) else []:
                if name.endswith(".class"):
                    os.remove(os.path.join(out, name))


def main():
    text = open(LIST).read()
    head = text.split(MARKER)[0].rstrip("\n") + "\n\n" + MARKER
    excluded = []
    os.makedirs(os.path.join(ROOT, "target"), exist_ok=True)
    log = open(os.path.join(ROOT, "target", "excluded-errors.log"), "w")
    while True:
        with open(LIST, "w") as f:
            f.write(head + "".join(p + "\n" for p in sorted(excluded)))
        drop_compiled_sources()
        run = subprocess.run(["mvn", "-q", "compile"], cwd=ROOT, capture_output=True, text=True)
        out = run.stdout + run.stderr
        if run.returncode == 0:
            print(f"compiles; {len(excluded)} files left out")
            return
        log.write(out)
        bad = {m.group(1) for m in ERROR.finditer(out)}
        if not bad:
            print(out[-3000:])
            raise SystemExit("compile failed with no file named")
        for rel in bad:
            root = "src/main/java" if os.path.exists(os.path.join(ROOT, "src/main/java", rel)) else "stubs"
            excluded.append(f"{root}/{rel}")
        print(f"{len(bad)} more left out", flush=True)


if __name__ == "__main__":
    main()
