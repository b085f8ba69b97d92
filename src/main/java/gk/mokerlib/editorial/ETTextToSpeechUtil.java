/*
 * Keeps one text-to-speech engine in static fields behind a lazily built singleton. getInstance
 * builds it once, using the first context it receives. ForceFullyChangeLocate shuts the old engine
 * down and builds a fresh instance that speaks the given string once the engine reports it is
 * ready. speakText picks a Hindi or English locale for each text and replaces any speech in
 * progress.
 */
package gk.mokerlib.editorial;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

public class ETTextToSpeechUtil
{
    private static final float DEFAULT_SPEED = 1;

    @SuppressLint("StaticFieldLeak")
    private static ETTextToSpeechUtil textToSpeechUtil;
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    private static TextToSpeech textToSpeech;
    /**
     * Text spoken by the init listener once the engine is ready; getInstance resets it to empty on
     * every call.
     */
    private static String testString = "";
    private final String utteranceId;
    /**
     * Allows one delayed retry when the chosen language is reported missing or unsupported.
     */
    private boolean isFirstHit;
    private Handler handler;

    /**
     * Reads the static context, so callers must set it before constructing; both factory methods
     * do.
     */
    private ETTextToSpeechUtil()
    {
        this.utteranceId = "you_utterance_id";
        this.isFirstHit = true;
        this.handler = new Handler();
        initTextToSpeech(context);
    }

    public static ETTextToSpeechUtil ForceFullyChangeLocate(Context mContext, String s)
    {
        context = mContext;
        testString = s;
        if (textToSpeech != null)
        {
            textToSpeech.shutdown();
        }
        textToSpeechUtil = new ETTextToSpeechUtil();
        return textToSpeechUtil;
    }

    public static ETTextToSpeechUtil getInstance(Context mContext)
    {
        // Because the pending string is cleared here, an instance first built by this method
        // speaks nothing on init.
        testString = "";
        if (textToSpeechUtil == null)
        {
            context = mContext;
            textToSpeechUtil = new ETTextToSpeechUtil();
        }
        return textToSpeechUtil;
    }

    private void initTextToSpeech(Context context)
    {
        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener()
        {

            @Override
            public void onInit(int status)
            {
                if (status != TextToSpeech.ERROR)
                {
                    textToSpeech.setLanguage(Locale.ENGLISH);
                    playTextToSpeech(testString, DEFAULT_SPEED);
                }
            }
        });
        textToSpeech.setLanguage(Locale.ENGLISH);
    }

    /**
     * Uses the static engine directly, so an engine must already exist; QUEUE_FLUSH drops anything
     * still queued.
     */
    public static void playTextToSpeech(String data, float speed)
    {
        if (textToSpeech.isSpeaking())
        {
            textToSpeech.stop();
        }
        textToSpeech.setPitch(1f);
        textToSpeech.setSpeechRate(speed);
        textToSpeech.speak(data, TextToSpeech.QUEUE_FLUSH, null, null);
    }

    public void speakText(final String data)
    {
        speakText(data, DEFAULT_SPEED);
    }

    public void stop()
    {
        if (textToSpeech != null)
        {
            textToSpeech.stop();
        }
    }

    public void speakText(final String data, float speed)
    {
        if (textToSpeech != null)
        {
            if (textToSpeech.isSpeaking())
            {
                textToSpeech.stop();
            }
            int res = textToSpeech.setLanguage(EditorialUtil.isWordInHindiLanguage(data)?new Locale("hin", "IND"):Locale.ENGLISH);
            textToSpeech.setPitch(1f);
            textToSpeech.setSpeechRate(speed);

            // On the first call with an unavailable language, speech is retried once after 400 ms;
            // the retry sees isFirstHit false, so it speaks whatever the language result.
            if (isFirstHit && (res == TextToSpeech.LANG_MISSING_DATA || res == TextToSpeech.LANG_NOT_SUPPORTED))
            {
                Log.e("TTS", "This Language is not supported");
                isFirstHit = false;
                if (handler != null)
                {
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            speakText(data, speed);
                        }
                    }, 400);
                }
            }
            else
            {
                // Tags the utterance with the fixed id through the map-based speak overload.
                final HashMap<String, String> params = new HashMap<>();
                params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
                textToSpeech.speak(data, TextToSpeech.QUEUE_FLUSH, params);
            }
        }
    }
}
