/*
 * Holds one shared JMF player and its list of selectable sources, and drives source switching,
 * start/stop and trick-play rate changes on it. Sources are registered through addSource or
 * addSources. setSource(i) then stops any running player, and switchSources either rebuilds the
 * player from a locator string or points the shared UDPSwitchingDataSource at a PullDataSource,
 * leaving the state at SETUP. start then moves SETUP to STARTING, or STOPPED/PAUSED to STARTED,
 * and issues the JMF start. Rate changes apply only while the current source is a file source;
 * incRate and decRate only compute the next rate from arrays read from system properties, without
 * applying it.
 */
package util;

import com.sun.media.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.media.Controller;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.media.Time;
import javax.media.protocol.PullDataSource;

import talvevik.ChannelInfo;

/**
 * Its purpose is to keep the state and internal data of the application.
 *
 */
public class PlayerComp
{
    public static final int PLAYER_FILE_SOURCE = 0;
    public static final int PLAYER_STREAM_SOURCE = 1;
    public static final int PLAYER_STATE_SETUP = 10;
    public static final int PLAYER_STATE_STARTING = 11;
    public static final int PLAYER_STATE_STARTED = 12;
    public static final int PLAYER_STATE_STOPPED = 13;
    public static final int PLAYER_STATE_CLOSED = 14;
    public static final int PLAYER_STATE_PAUSED = 15;

    /**
     * Tracked apart from the JMF controller state; it starts as CLOSED, and within this class only
     * setState writes it.
     */
    int playerState = PLAYER_STATE_CLOSED;

    /**
     * Created during class initialization, so the field initializers below, including the
     * readRates calls, run at that moment; the trickplay system properties must be set before
     * PlayerComp is first touched.
     */
    private static final PlayerComp INSTANCE = new PlayerComp();

    public Player playerInstance = null;
    /**
     * Created by the first addSource or addSources call and reused for every PullDataSource entry,
     * so moving between stream sources only changes which stream it forwards.
     */
    private UDPSwitchingDataSource udpConn = null;
    /**
     * Mixed list of locator strings and PullDataSource objects; switchSources treats every entry
     * that is not a PullDataSource as a String locator.
     */
    private List sources = new ArrayList();
    /**
     * Index into sources of the active entry; -1 means none has been selected, which makes the
     * next switchSources destroy the player.
     */
    private int currentSource = -1;
    /**
     * Set by switchSources to PLAYER_FILE_SOURCE, PLAYER_STREAM_SOURCE or
     * Constants.CONTENT_UNAVAILABLE; the rate methods return -1 unless it is PLAYER_FILE_SOURCE.
     */
    private int currentSourceFormat = Constants.CONTENT_UNAVAILABLE;
    /**
     * Last rate given to setRate, or 1.0 after resetRate; incRate and decRate hand it back
     * unchanged when their array has no further entry.
     */
    float rate = 1.0f;

    final int PLAYER_NORMAL_RATE = 80;
    final int PLAYER_FASTFORDWARD_RATE = 81;
    final int PLAYER_SLOWFORDWARD_RATE = 82;
    final int PLAYER_REWIND_RATE = 83;
    final int PLAYER_SLOWREWIND_RATE = 84;

    /**
     * rateMode selects the array that rateModeIndex points into; -1 means no entry of that array
     * has been used yet.
     */
    int rateMode = PLAYER_NORMAL_RATE;
    int rateModeIndex = -1;

    /**
     * The order of each array is the order incRate and decRate step through its entries.
     */
    float[] fastForwardR = readRates("trickplay.fastforward");
    float[] slowForwardR = readRates("trickplay.slowforward");
    float[] rewindR = readRates("trickplay.rewind");
    float[] slowRewindR = readRates("trickplay.slowrewind");

    public static Log log = Log.create();

    private PlayerComp()
    {

    }

    public static PlayerComp getInstance()
    {
        return INSTANCE;
    }

    public Player getPlayer()
    {
        return playerInstance;
    }

    public int getState()
    {
        log.log(2, "called and return state is:" + state2String(playerState));
        return playerState;
    }

    /**
     * Returns the value just stored so a caller can set and test the state in one expression.
     */
    public int setState(int newState)
    {
        log.log(2, "called to set state to:" + state2String(newState));
        playerState = newState;
        return newState;
    }

    /**
     * Used only for log text; any value other than the six state constants gives "UNRECOGNIZED".
     */
    private String state2String(int state)
    {
        String ret = "";
        switch(state)
        {
            case PLAYER_STATE_CLOSED:
                ret = "PLAYER_STATE_CLOSED";
                break;
            case PLAYER_STATE_PAUSED:
                ret = "PLAYER_STATE_PAUSED";
                break;
            case PLAYER_STATE_SETUP:
                ret = "PLAYER_STATE_SETUP";
                break;
            case PLAYER_STATE_STARTED:
                ret = "PLAYER_STATE_STARTED";
                break;
            case PLAYER_STATE_STARTING:
                ret = "PLAYER_STATE_STARTING";
                break;
            case PLAYER_STATE_STOPPED:
                ret = "PLAYER_STATE_STOPPED";
                break;
            default:
                ret = "UNRECOGNIZED";
                break;
        }

        return ret;
    }

    public UDPSwitchingDataSource getUdpConn()
    {
        log.log(2, "called.");
        return udpConn;
    }

    /**
     * Stores the object without checking its type; switchSources later expects either a
     * PullDataSource or a String locator.
     */
    public void addSource(Object src)
    {
        log.log(2, "called.");
        if (udpConn == null)
            udpConn = new UDPSwitchingDataSource();

        sources.add(src);
    }

    /**
     * Strings are added as given, a ChannelInfo stream source becomes a PullDataSource, and any
     * other ChannelInfo contributes its content string. Entries of other types are skipped, and a
     * stream channel whose data source cannot be built is only logged. As a result, positions in
     * sources can differ from positions in the given list.
     */
    public void addSources(List src)
    {
        log.log(2, "called.");
        if (udpConn == null)
            udpConn = new UDPSwitchingDataSource();

        for (int i = 0; i < src.size(); i++)
        {
            if (src.get(i) instanceof String)
            {
                log.log(1, "Adding string...");
                sources.add(src.get(i));
            }
            else
            {
                if (src.get(i) instanceof ChannelInfo)
                {
                    log.log(1, "Adding ChannelInfo...");
                    if (((ChannelInfo)src.get(i)).getSourceType() == ChannelInfo.STREAM_SOURCE)
                    {
                        log.log(1, "Adding streamsource...");
                        try {
                            PullDataSource tempPDS = ((ChannelInfo)src.get(i)).
                                getChannelSrc();

                            // When the channel has no ready data source, one is built from its
                            // content locator; if Manager returns something that is not a
                            // PullDataSource, the cast throws and the catch below skips the
                            // channel.
                            if (tempPDS == null)
                            {
                                tempPDS = (PullDataSource)Manager.
                                    createDataSource(
                                        new MediaLocator(
                                            ((ChannelInfo)src.get(i)).
                                                getContent()));
                            }

                            log.log(1,
                                    "Adding streamsource for:" +
                                    ( (ChannelInfo) src.get(i)).getTitle());
                            sources.add(tempPDS);

                        }
                        catch (Exception e)
                        {
                            log.log(2, "problems adding channel..." + e);
                        }
                    }
                    else
                    {
                        sources.add( ( (ChannelInfo) src.get(i)).getContent());
                    }
                }
            }

        }
    }

    /**
     * Setting currentSource back to -1 makes the next switchSources destroy the player; udpConn
     * and its cached connections are left as they are.
     */
    public void clearSources()
    {
        log.log(1, "clearing sources...");
        sources.clear();
        currentSource = -1;
    }

    /**
     * Only drops the reference, so the next addSource or addSources creates a new
     * UDPSwitchingDataSource.
     */
    public void closeAllConnections()
    {
        log.log(1, "closing all connections...");
        /**
         * @todo Implement closingAllConnections();
         */
        udpConn = null;
    }

    /**
     * Expects a player to exist; destroyPlayer and setSource check for one before calling this.
     */
    public void stopPlayer()
    {
        log.log(1, "called.");
        setState(PLAYER_STATE_STOPPED);
        playerInstance.stop();
    }

    /**
     * Passes through STOPPED to CLOSED, then closes and drops the player so switchSources can
     * build a new one; with no player it does nothing.
     */
    public void destroyPlayer()
    {
        log.log(1, "called.");
        if (playerInstance != null)
        {
            stopPlayer();
            setState(PLAYER_STATE_CLOSED);
            playerInstance.close();
            playerInstance = null;
        }
    }

    /**
     * For a non-file source it returns -1 without touching the player. A zero rate stops the
     * clock. Any other rate is passed to JMF, and the player is started if it is not already
     * Started. For example, setRate(2.0f) on a stopped file player stores 2.0, starts playback and
     * returns the rate JMF actually applied.
     */
    public float setRate(float newRate)
    {
        if (currentSourceFormat!=PLAYER_FILE_SOURCE)
            return -1;
        log.log(1, "setting rate to " + newRate +
                                      " currently at:" + getPlayer().getRate());
        rate = newRate;
        float retRate = 0;
        if (newRate == 0)
        {
            /* JMF has no rate 0: pausing stops the clock where it is */
            getPlayer().stop();
        }
        else
        {
            retRate = getPlayer().setRate(newRate);
            if (getPlayer().getState() != Controller.Started)
            {
                getPlayer().start();
            }
        }
        // retRate is 0 both after a requested pause and when JMF answers a non-zero request with
        // 0; either way the state becomes PAUSED.
        if (retRate == 0)
        {
            setState(PLAYER_STATE_PAUSED);
        }
        else
        {
            setState(PLAYER_STATE_STARTED);
        }
        return retRate;
    }

    /**
     * From normal speed it deliberately falls through into the fast-forward case with index -1, so
     * the first call returns fastForwardR[0]. At the last fast-forward entry it returns the
     * current rate. In slow-forward mode it steps up the slow array, and from its last entry it
     * resets to normal mode and returns 1.0. In any other mode it returns 1.0 and changes nothing.
     */
    public float incRate()
    {
        if (currentSourceFormat!=PLAYER_FILE_SOURCE)
            return -1;
        float injectRate = 1.0f;
        switch(rateMode)
        {
            case PLAYER_NORMAL_RATE:
                rateMode = PLAYER_FASTFORDWARD_RATE;
                rateModeIndex = -1;
            case PLAYER_FASTFORDWARD_RATE:
                if ((rateModeIndex+1)>=fastForwardR.length)
                {
                    return rate;
                }
                rateModeIndex++;
                injectRate = fastForwardR[rateModeIndex];
                break;
            case PLAYER_SLOWFORDWARD_RATE:
                if ((rateModeIndex+1) == slowForwardR.length)
                {
                    resetRate();
                    injectRate = 1.0f;
                }
                else
                {
                    rateModeIndex++;
                    injectRate = slowForwardR[rateModeIndex];
                }
                break;
        }

        return injectRate;

    }

    /**
     * Mirror of incRate: from normal speed it falls through with the index set to the array
     * length, so the first call returns the last slowForwardR entry and later calls walk toward
     * index 0, where the current rate is returned. For example, with slowForwardR {0.25, 0.5}
     * successive calls give 0.5, then 0.25, then the current rate. In fast-forward mode it steps
     * back down, and from index 0 it resets to normal mode and returns 1.0.
     */
    public float decRate()
    {
        if (currentSourceFormat!=PLAYER_FILE_SOURCE)
            return -1;
        float injectRate = 1.0f;
        switch(rateMode)
        {
            case PLAYER_NORMAL_RATE:
                rateMode = PLAYER_SLOWFORDWARD_RATE;
                rateModeIndex = slowForwardR.length;
            case PLAYER_SLOWFORDWARD_RATE:
                if ((rateModeIndex-1)<0)
                {
                    return rate;
                }
                rateModeIndex--;
                injectRate = slowForwardR[rateModeIndex];
                break;
            case PLAYER_FASTFORDWARD_RATE:
                if ((rateModeIndex-1)<0)
                {
                    resetRate();
                    injectRate = 1.0f;
                }
                else
                {
                    rateModeIndex--;
                    injectRate = fastForwardR[rateModeIndex];
                }
                break;
        }

        return injectRate;
    }

    /**
     * resetRate runs first, so after pausing a file source the rate field holds 0.0 and the mode
     * is back to normal; for other sources the mode is still reset but -1 is returned.
     */
    public float pause()
    {
        resetRate();
        return setRate(0.0f);
    }

    /**
     * Like pause but resumes at 1.0, discarding any trick-play step.
     */
    public float unpause()
    {
        resetRate();
        return setRate(1.0f);
    }

    private void resetRate()
    {
        rateModeIndex = -1;
        rateMode = PLAYER_NORMAL_RATE;
        rate = 1.0f;
    }

    /**
     * The player is stopped only once it is realized beyond Unrealized; the result is
     * Constants.OPERATION_OK or Constants.CONTENT_UNAVAILABLE from switchSources.
     */
    public int setSource(int i)
    {
        log.log(2, "called.");

        if ( (playerInstance != null) &&
            (playerInstance.getState() > Controller.Unrealized))
        {
            log.log(1, "Stoping player");

            stopPlayer();
        }

        log.log(1, "Starting to play channel");

        return switchSources(i);
    }

    /**
     * Only STOPPED, PAUSED and SETUP lead to a start command; in STARTING, STARTED or CLOSED the
     * call returns without touching the player, so repeated calls have no effect.
     */
    public void start()
    {
        log.log(2, "called.");
        switch (getState())
        {
            case PLAYER_STATE_STOPPED:
            case PLAYER_STATE_PAUSED:
                setState(PLAYER_STATE_STARTED);
                break;
            case PLAYER_STATE_SETUP:
                setState(PLAYER_STATE_STARTING);
                break;
            default:
                return;
        }
        log.log(2, "issueing start command.");
        getPlayer().start();
    }

    /**
     * Seeks to the start and plays at the default rate. A background thread then waits one second
     * and applies the rate field, which by then reflects any setRate made during that second.
     */
    public void restartBySeekToZero()
    {
        log.log(1, "Restarting by SeekToZero");
        rate = 1.0f;
        PlayerComp.getInstance().getPlayer().setMediaTime(new Time(0));
        PlayerComp.getInstance().getPlayer().start();
        new Thread(new Runnable()
        {

            public void run() {
                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException ex)
                {
                    ex.printStackTrace();
                }
                PlayerComp.getInstance().getPlayer().setRate(rate);
            }

        }).start();
    }

    /**
     * Precondition: i is a valid index into sources, and udpConn exists whenever the entry is a
     * PullDataSource.
     */
    private int switchSources(int i)
    {
        log.log(2, "Source is Instance of " + sources.get(i).getClass().getName());
        // A "file" locator whose path is missing is rejected here, before destroyPlayer, so the
        // existing player object and currentSource are kept.
        if ( (sources.get(i) instanceof String) &&
            ( (String) sources.get(i)).startsWith("file"))
        {
            log.log(2, "getting source... " + sources.get(i));
            File sourceURL = new File(stripProtocol( (String) sources.get(i)));
            if (!sourceURL.exists())
            {
                currentSourceFormat = Constants.CONTENT_UNAVAILABLE;
                return Constants.CONTENT_UNAVAILABLE;
            }
        }

        // HACK HACK we need to find out how to deal with this.
        if ( (currentSource==-1) ||
             ( (sources.get(i) instanceof String) ||
               (sources.get(currentSource) instanceof String)
             ) )
        {
            // The player is rebuilt unless both the previous and the new entry are
            // PullDataSources; between two stream sources the same player keeps reading from
            // udpConn, which is only redirected below.
            log.log(1, "destroying player...");
            destroyPlayer();
        }

        // Set before any player is built, so it points at the new entry even when creation below
        // fails.
        currentSource = i;

        if (sources.get(i) instanceof PullDataSource)
        {

            try
            {
                {
                    log.log(1, "it's a pulldatasource...");
                    // udpConn connects a source the first time it sees it and caches its stream;
                    // an IOException marks the content unavailable.
                    udpConn.setSource( (PullDataSource) sources.get(i));
                    currentSourceFormat = PLAYER_STREAM_SOURCE;
                }
            } catch (IOException ex)
            {
                log.log(1, "PullDataSource: got error in pulldatasource...");
                ex.printStackTrace();
                currentSourceFormat = Constants.CONTENT_UNAVAILABLE;
                return Constants.CONTENT_UNAVAILABLE;
            }

            // Built only when none exists, i.e. for the first stream source after a file source or
            // after clearSources.
            if (playerInstance == null)
            {
                try {
                    log.log(1, "PullDataSource: player is null...building udpconn...");
                    playerInstance = Manager.createPlayer(udpConn);
                    log.log(1, "Building player with UDP");
                  } catch (Exception ex)
                  {
                      ex.printStackTrace();
                      currentSourceFormat = Constants.CONTENT_UNAVAILABLE;
                      return Constants.CONTENT_UNAVAILABLE;
                  }
            }
        }
        else
        {
            // Any entry that is not a PullDataSource is cast to String and used as a JMF locator;
            // every failure, including a wrong entry type, ends in CONTENT_UNAVAILABLE.
            try
            {
                log.log(1, "Not PullDataSource: player is null...creating...");
                playerInstance = Manager.
                    createPlayer(Manager.createDataSource(new MediaLocator( (String)
                    sources.get(i))));
                currentSourceFormat = PLAYER_FILE_SOURCE;
                log.log(1, "Building player from file");
            }
            catch (Exception e)
            {
                currentSourceFormat = Constants.CONTENT_UNAVAILABLE;
                System.err.println(e);
                return Constants.CONTENT_UNAVAILABLE;
            }
        }

        // A freshly set source always starts at normal speed in SETUP, waiting for start().
        resetRate();
        setState(PLAYER_STATE_SETUP);

        return Constants.OPERATION_OK;
    }

    public String stripProtocol(String url)
    {
        return url.substring(url.indexOf("://") + 3, url.length());
    }

    /**
     * Classifies by the type of the current entry rather than by currentSourceFormat, so unlike
     * getCurrentSourceFormat it never reports CONTENT_UNAVAILABLE.
     */
    public int getCurrentStreamInfo()
    {
        if (sources.get(currentSource) instanceof PullDataSource)
            return PLAYER_STREAM_SOURCE;

        return PLAYER_FILE_SOURCE;
    }

    public int getCurrentSourceIndex()
    {
        return currentSource;
    }

    public int getCurrentSourceFormat()
    {
        return currentSourceFormat;
    }

    public float getRate()
    {
        return rate;
    }

    /**
     * Splits the property value on commas and parses each token with Float.parseFloat, e.g.
     * "0.25,0.5" yields {0.25, 0.5}; when there are no tokens the result is null.
     */
    public float[] readRates(String property)
    {
        List rates = new ArrayList();
        String s;

        String ratesStr = System.getProperty(property).trim();

        StringTokenizer st = new StringTokenizer(ratesStr, ",");
        while (st.hasMoreTokens()) {
            s = st.nextToken();

            if (DemoUtil.isInteger(s))
            {

            }

            rates.add(s);
        }

        float[] tempR=null;
        if (rates.size()>0)
        {
            tempR = new float[rates.size()];
            for (int i=0; i<rates.size();i++)
            {
                tempR[i] = Float.parseFloat((String)rates.get(i));
            }
        }

        return tempR;
    }

}
