#!/usr/bin/env python3
"""Stand-in for the access-control board, which is not rebuilt here: a pseudo-terminal that the
library opens in place of /dev/ttyS3. It holds no board logic; whoever runs it gives the answers.

    python3 stubs/device.py PATH

PATH is linked to the pseudo-terminal's slave end. Each frame that the library writes comes out on
stdout as one line of space-separated hex bytes; each line of hex bytes read from stdin goes to the
library as one frame, at least 50 ms after the one before. A "|" in a line splits the frame there
into pieces sent 2 ms apart, as a real line delivers a frame in pieces. It runs until stdin closes
or it is stopped.
"""
import os
import pty
import select
import signal
import sys
import threading
import time
import tty

FRAME_GAP = 0.05  # the library's reader drops a frame that follows the one before too closely
FRAME_END = 0.03  # the library writes a frame at once and waits 100 ms before the next
PIECE_GAP = 0.002  # within the reader's 10 ms wait, so the next piece is pending when it looks


def print_frames(master):
    while True:
        frame = os.read(master, 4096)
        while select.select([master], [], [], FRAME_END)[0]:
            frame += os.read(master, 4096)
        print(frame.hex(" ").upper(), flush=True)


def main():
    if len(sys.argv) != 2:
        sys.exit("usage: device.py PATH")
    path = sys.argv[1]
    master, slave = pty.openpty()
    # Raw at once: frames hold 0x0A and 0x0D, which a cooked line would change.
    tty.setraw(slave)
    os.makedirs(os.path.dirname(path) or ".", exist_ok=True)
    if os.path.islink(path):
        os.unlink(path)
    os.symlink(os.ttyname(slave), path)
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
    threading.Thread(target=print_frames, args=(master,), daemon=True).start()
    last = 0.0
    try:
        for line in sys.stdin:
            if not line.strip():
                continue
            try:
                pieces = [bytes.fromhex(piece) for piece in line.split("|")]
            except ValueError:
                print("not hex bytes: " + line.strip(), file=sys.stderr, flush=True)
                continue
            time.sleep(max(0.0, last + FRAME_GAP - time.monotonic()))
            os.write(master, pieces[0])
            for piece in pieces[1:]:
                time.sleep(PIECE_GAP)
                os.write(master, piece)
            last = time.monotonic()
    except KeyboardInterrupt:
        pass
    finally:
        os.unlink(path)


if __name__ == "__main__":
    main()
