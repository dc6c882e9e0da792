#!/usr/bin/python3
# Stand-in for the RTSP server of the broadcaster, which Debian ships no program
# for: GStreamer's RTSP server library serves one H.263 clip that JMF's RTSP client
# plays, on 127.0.0.1.  Usage: rtsp_server.py CLIP.3gp [PORT [MOUNT]]
import sys

import gi
gi.require_version("Gst", "1.0")
gi.require_version("GstRtspServer", "1.0")
from gi.repository import GLib, Gst, GstRtspServer

clip = sys.argv[1]
port = sys.argv[2] if len(sys.argv) > 2 else "8554"
mount = sys.argv[3] if len(sys.argv) > 3 else "/movie"

Gst.init(None)
server = GstRtspServer.RTSPServer()
server.set_address("127.0.0.1")
server.set_service(port)
factory = GstRtspServer.RTSPMediaFactory()
factory.set_launch('( filesrc location="%s" ! qtdemux ! h263parse'
                   ' ! capssetter caps="video/x-h263,h263version=(string)h263"'
                   ' ! rtph263pay name=pay0 pt=34 modea-only=true )' % clip)
server.get_mount_points().add_factory(mount, factory)
server.attach(None)
print("serving %s at rtsp://127.0.0.1:%s%s" % (clip, port, mount), flush=True)
GLib.MainLoop().run()
