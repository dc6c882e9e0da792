/*
 * Stand-in for the set-top box JMF's player of broadcast streams, the content
 * type "unknown" that util.UDPSwitchingDataSource reports; jmf.jar has none.
 * Manager.createPlayer finds it by JMF's package prefix rule before jmf.jar's
 * com.sun.media.content.unknown.Handler, so it refuses every other source.
 * It reads the stream on a thread of its own as Motion-JPEG (frames from
 * 0xFFD8 to 0xFFD9), draws the latest frame in its visual component and posts
 * the controller events, starting with the first frame; a failed read posts a
 * DataStarvedEvent.
 */
package javax.media.content.unknown;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.media.Control;
import javax.media.Controller;
import javax.media.ControllerClosedEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.DataStarvedEvent;
import javax.media.GainControl;
import javax.media.IncompatibleSourceException;
import javax.media.Manager;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.media.RealizeCompleteEvent;
import javax.media.ResourceUnavailableEvent;
import javax.media.StartEvent;
import javax.media.StopByRequestEvent;
import javax.media.Time;
import javax.media.TimeBase;
import javax.media.protocol.DataSource;
import javax.media.protocol.PullDataSource;
import javax.media.protocol.PullSourceStream;

/**
 * Acts as a JMF Player over the udp source. Unlike JMF's Player contract, it keeps media time only
 * from the first frame, never seeks, stays at rate 1 and ignores time bases and added controllers.
 */
public class Handler implements Player {

    private PullDataSource source;
    private volatile int state = Unrealized;
    private volatile int generation = 0; // the reading thread of this number is the current one
    private long startTime = 0;
    private Time stopTime = RESET;
    private List listeners = new ArrayList();
    private Image frame = null;

    private Component visual = new Component() {
        public void paint(Graphics g) {
            if (frame != null) {
                g.drawImage(frame, 0, 0, getWidth(), getHeight(), this);
            }
        }
    };

    public void setSource(DataSource ds) throws IOException, IncompatibleSourceException {
        if (!(ds instanceof PullDataSource) || !"unknown".equals(ds.getContentType())) {
            throw new IncompatibleSourceException();
        }
        source = (PullDataSource) ds;
    }

    public void realize() {
        if (state >= Realized) {
            return;
        }
        try {
            source.connect();
        } catch (IOException e) {
            post(new ResourceUnavailableEvent(this, String.valueOf(e.getMessage())));
            return;
        }
        state = Realized;
        post(new RealizeCompleteEvent(this, Unrealized, Realized, getTargetState()));
    }

    public void prefetch() {
        realize();
        if (state != Realized) {
            return;
        }
        try {
            source.start();
        } catch (IOException e) {
            post(new ResourceUnavailableEvent(this, String.valueOf(e.getMessage())));
            return;
        }
        state = Prefetched;
        post(new PrefetchCompleteEvent(this, Realized, Prefetched, getTargetState()));
    }

    public void start() {
        if (state == Started) {
            return;
        }
        final int me;
        synchronized (this) {
            me = ++generation;
        }
        new Thread(new Runnable() {
            public void run() {
                play(me);
            }
        }).start();
    }

    /** Prefetches, then reads frames; the player counts as started from the first frame */
    private void play(int me) {
        prefetch();
        if (state != Prefetched || me != generation) {
            return;
        }
        PullSourceStream stream = source.getStreams()[0];

        byte[] chunk = new byte[65536];
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        int previous = 0;
        while (me == generation) {
            int n;
            try {
                n = stream.read(chunk, 0, chunk.length);
            } catch (IOException e) {
                int was;
                synchronized (this) {
                    if (me != generation) {
                        return;
                    }
                    generation++;
                    was = state;
                    state = Prefetched;
                }
                post(new DataStarvedEvent(this, was, Prefetched, Prefetched, getMediaTime()));
                return;
            }
            for (int i = 0; i < n && me == generation; i++) {
                int b = chunk[i] & 0xff;
                if (previous == 0xff && b == 0xd8) {
                    jpeg.reset();
                    jpeg.write(0xff);
                }
                jpeg.write(b);
                if (previous == 0xff && b == 0xd9) {
                    show(jpeg.toByteArray());
                    jpeg.reset();
                    started(me);
                }
                previous = b;
            }
        }
    }

    private void started(int me) {
        synchronized (this) {
            if (state == Started || me != generation) {
                return;
            }
            state = Started;
            startTime = System.currentTimeMillis();
        }
        post(new StartEvent(this, Prefetched, Started, Started, getMediaTime(), getMediaTime()));
    }

    private void show(byte[] jpeg) {
        try {
            Image image = ImageIO.read(new ByteArrayInputStream(jpeg));
            if (image != null) {
                frame = image;
                visual.repaint();
            }
        } catch (IOException e) {
            // a damaged frame is skipped
        }
    }

    public void stop() {
        int was;
        synchronized (this) {
            generation++;
            was = state;
            if (state == Started) {
                state = Prefetched;
            }
        }
        if (was >= Prefetched) {
            post(new StopByRequestEvent(this, was, Prefetched, Prefetched, getMediaTime()));
        }
    }

    public void close() {
        stop();
        synchronized (this) {
            generation++;
            state = Unrealized;
            if (source != null) {
                source.disconnect();
            }
        }
        post(new ControllerClosedEvent(this));
    }

    private void post(ControllerEvent e) {
        Object[] ls;
        synchronized (listeners) {
            ls = listeners.toArray();
        }
        for (int i = 0; i < ls.length; i++) {
            ((ControllerListener) ls[i]).controllerUpdate(e);
        }
    }

    public void addControllerListener(ControllerListener l) {
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    public void removeControllerListener(ControllerListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    public Component getVisualComponent() {
        return visual;
    }

    public int getState() {
        return state;
    }

    /**
     * Gives the current state, unlike JMF, where the target state is where a pending realize,
     * prefetch or start is heading.
     */
    public int getTargetState() {
        return state;
    }

    public Time getMediaTime() {
        return new Time(state == Started ? (System.currentTimeMillis() - startTime) * 1000000L : 0);
    }

    public long getMediaNanoseconds() {
        return getMediaTime().getNanoseconds();
    }

    /**
     * Empty, so the media time cannot be set, unlike JMF, where setMediaTime moves the clock.
     */
    public void setMediaTime(Time t) {
    }

    public Time getSyncTime() {
        return getMediaTime();
    }

    /**
     * The stop time is only stored: unlike JMF, the player never stops at it or posts a
     * StopAtTimeEvent.
     */
    public void setStopTime(Time t) {
        stopTime = t;
    }

    public Time getStopTime() {
        return stopTime;
    }

    public float getRate() {
        return 1.0f;
    }

    public float setRate(float rate) {
        return 1.0f;
    }

    public Time getDuration() {
        return DURATION_UNBOUNDED;
    }

    /**
     * The argument is ignored and an unprefetched player is started anyway, unlike JMF, which
     * starts at the given time-base time and throws NotPrefetchedError before Prefetched.
     */
    public void syncStart(Time at) {
        start();
    }

    public TimeBase getTimeBase() {
        return Manager.getSystemTimeBase();
    }

    public void setTimeBase(TimeBase master) {
    }

    public Time mapToTimeBase(Time t) {
        return t;
    }

    public Time getStartLatency() {
        return LATENCY_UNKNOWN;
    }

    public void deallocate() {
    }

    public Control[] getControls() {
        return new Control[0];
    }

    public Control getControl(String forName) {
        return null;
    }

    public GainControl getGainControl() {
        return null;
    }

    public Component getControlPanelComponent() {
        return null;
    }

    /**
     * Empty, unlike JMF, where the player takes over the added controller's clock and state
     * changes.
     */
    public void addController(Controller newController) {
    }

    public void removeController(Controller oldController) {
    }
}
