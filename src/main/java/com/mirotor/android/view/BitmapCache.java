/*
 * Caches bitmaps by URL in tiers: an LRU hard cache, a map of soft references, a disk cache
 * through ImageCache, and a network fetch on a three-thread pool. get walks these tiers in order.
 * On a miss it queues the caller's Callback under the URL, marks the URL LOADING and hands a
 * LoaderRunnable to the pool, which reads or downloads and decodes the image and posts an
 * UpdateRunnable to the Handler of the thread that first called get. That runnable records the
 * outcome in the soft map and, through fireEvent, notifies every queued callback and each live
 * Listener. initialize must run before getDefault, which returns null until then.
 */
package com.mirotor.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.github.droidfu.cachefu.ImageCache;
import com.mirotor.util.StreamUtil;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BitmapCache {

    /**
     * Sentinels holding no bitmap, recognised by identity: LOADING marks a request in flight,
     * UNAVAIL a failed load. Both return null from get(), so an UNAVAIL entry is treated like a
     * cleared soft entry and the next get requests the URL again.
     */
    protected SoftReference<Bitmap> LOADING = new SoftReference<Bitmap>( null );
    protected SoftReference<Bitmap> UNAVAIL = new SoftReference<Bitmap>( null );

    /**
     * LRU cache given a limit of 8 * 1024 * 1024; bitmaps enter it only when a caller passes
     * putToHardCache.
     */
    protected LruBitmapCache hardCache = new LruBitmapCache( 8 * 1024 * 1024 );

    /**
     * Weak references so a registered listener can still be collected; cleared entries are pruned
     * when events fire and in removeListener.
     */
    protected ArrayList<WeakReference<Listener>> listeners = new ArrayList<WeakReference<Listener>>( 4 );

    public BitmapCache(Context context) {
        // fileCache is already set here, since field initializers run before the constructor body
        // even when declared further down.
        fileCache.setUseMemoryCache( false );
        fileCache.enableDiskCache( context, 1 );
    }
    
    public interface Listener {
        public void bitmapCacheUpdated( BitmapCache bc, String url );
    }

    public interface Callback {
        public void requestComplete( Bitmap bm, String url, boolean wasInCache );
    }

    /**
     * Queued when a request has no caller callback, so the URL still has a callback list;
     * LoaderRunnable skips the load when it finds none.
     */
    protected Callback DUMMY = new Callback() {
        public void requestComplete( Bitmap bm, String url, boolean wasInCache ) {
        }
    };

    protected static BitmapCache singleton = null;
    /**
     * Only the first call creates the instance; later calls, even with another Context, keep it.
     */
    public static void initialize(Context context) {
        if (singleton == null) {
           singleton = new BitmapCache(context);
        }
    }

    public static BitmapCache getDefault() {
        return singleton;
    }

    protected HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * Callbacks waiting per URL; fireEvent takes the whole list for a URL when its result arrives.
     */
    protected ConcurrentHashMap<String, List<Callback>> requestCallbacks = new ConcurrentHashMap<String, List<Callback>>();

    /**
     * At most three loads run at once; further requests wait in the pool's queue.
     */
    protected Executor threads = Executors.newFixedThreadPool( 3 );
    protected ImageCache fileCache = new ImageCache( 25, 2880, 3 );

    protected Handler handler;

    /**
     * Reads only the soft map, with no hard cache, disk or request; LOADING, UNAVAIL and cleared
     * entries all give null.
     */
    public Bitmap getWithoutLoading( String url ) {
        SoftReference<Bitmap> ref = cache.get( url );
        return ref != null ? ref.get() : null;
    }

    /**
     * Checks the hard cache, then the soft map, dropping a soft entry whose reference has been
     * cleared so the map keeps no dead keys.
     */
    public Bitmap getFromMemory( Object key ) {
        Bitmap result = hardCache.get( key );
        if ( result == null ) {
            SoftReference<Bitmap> ref = cache.get( key );
            if ( ref != null ) {
                result = ref.get();
                if ( result == null ) {
                    cache.remove( key );
                }
            }
        }
        return result;
    }

    public void putToMemory( Object key, Bitmap bm ) {
        hardCache.put( key, bm );
    }

    /**
     * Without a callback the result is only the return value: null on a miss, while a DUMMY
     * callback is queued and the load still fills the cache.
     */
    public Bitmap get( String url ) {
        return get( url, null );
    }

    public Bitmap get( String url, Callback callback ) {
        return get( url, callback, true, false );
    }

    /**
     * Returns the bitmap found in memory, or on disk when checkFileCacheImmediately is set,
     * calling callback synchronously with wasInCache true. Otherwise it returns null and the
     * callback runs later on the handler thread with wasInCache false, with a null bitmap if
     * loading fails. The disk read happens here on the calling thread when the flag is true, and
     * in the loader when it is false.
     */
    public Bitmap get( String url, Callback callback, boolean checkFileCacheImmediately, boolean putToHardCache ) {
        // new Handler() binds to the calling thread's Looper, so the first get must come from a
        // thread that has one; all later async callbacks run there.
        if ( handler == null ) {
            handler = new Handler();
        }

        // First check in hard cache

        Bitmap bm = hardCache.get( url );

        // If in hard cache, can just return that

        if ( bm != null ) {
            // A hard-cache hit leaves the soft map untouched.
            if ( callback != null ) {
                callback.requestComplete( bm, url, true );
            }
        } else {

            // A LOADING entry means a loader is already queued for this URL, so a second caller
            // only adds its callback and no second download starts.
            SoftReference<Bitmap> ref = cache.get( url );

            if ( ref == null ) {

                // Not in memory cache, check file if allowed

                if ( checkFileCacheImmediately ) {
                    bm = fileCache.getBitmap( url );

                    // Put in memory cache

                    if ( bm != null ) {
                        if ( putToHardCache ) {
                            hardCache.put( url, bm );
                        }
                        cache .put( url, new SoftReference<Bitmap>( bm ) );
                        if ( callback != null ) {
                            callback.requestComplete( bm, url, true );
                        }
                        return bm;
                    }
                }

                // Not in any accessible caches.  Add callback, and send
                // request to go off-thread

                addCallback( url, callback );
                // The flag is inverted: if the disk was checked here the loader skips it,
                // otherwise the loader must check it.
                request( url, !checkFileCacheImmediately, putToHardCache );

            } else if ( ref == LOADING ) {

                // Already fetching, so just add callback

                addCallback( url, callback );
            } else {

                // Already in memory

                bm = ref.get();

                // No result, but we're allowed to check the file cache

                if ( bm == null && checkFileCacheImmediately ) {

                    // Reached when the soft reference was cleared or the entry is UNAVAIL.
                    bm = fileCache.getBitmap( url );
                    if ( bm != null ) {
                        if ( putToHardCache ) {
                            hardCache.put( url, bm );
                        }
                        cache.put( url, new SoftReference<Bitmap>( bm ) );
                    }
                }

                if ( bm == null ) {

                    // Nope, no disk cache so send to network

                    addCallback( url, callback );
                    request( url, !checkFileCacheImmediately, putToHardCache );

                } else if ( callback != null ) {

                    // Found it, notify the callback right away

                    callback.requestComplete( bm, url, true );
                }
            }
        }
        return bm;
    }

    /**
     * LOADING is stored before the task is queued, so any get arriving meanwhile joins this
     * request instead of starting another.
     */
    protected void request( String url, boolean checkFileCache, boolean putToHardCache ) {
        cache.put( url, LOADING );
        threads.execute( new LoaderRunnable( this, url, checkFileCache, putToHardCache ) );
    }

    /**
     * Synchronous network fetch and decode on the calling thread, bypassing every cache tier; any
     * failure is logged and gives null, and the stream is closed in finally either way.
     */
    public Bitmap load( String urlStr ) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            URL url = new URL( urlStr );

            try {
                URLConnection connection = url.openConnection();
                connection.setUseCaches( true );
                is = new BufferedInputStream( connection.getInputStream(), 8192 );
            } catch ( Exception ex ) {
                Log.e( "BitmapCache", "Error reading " + urlStr );
                return null;
            }

            try {
                bitmap = BitmapFactory.decodeStream( is );
            } catch ( Exception ex ) {
                Log.e( "BitmapCache", "Error reading " + urlStr );
                return null;
            }
        } catch ( Exception ex ) {
            Log.e( "BitmapCache", "Error loading " + urlStr );
            return null;
        } finally {
            try {
                if ( is != null ) {
                    is.close();
                }
            } catch ( Exception ex2 ) {
            }
        }
        return bitmap;
    }

    /**
     * A null URL is ignored; the same callback added twice is called twice.
     */
    protected void addCallback( String url, Callback callback ) {
        if ( url == null ) {
            return;
        }
        if ( callback == null ) {
            callback = DUMMY;
        }
        List<Callback> callbacks = requestCallbacks.get( url );
        if ( callbacks == null ) {
            requestCallbacks.put( url, callbacks = new ArrayList<Callback>() );
        }
        callbacks.add( callback );
    }

    /**
     * Removing the last callback also drops the URL's soft entry, usually LOADING, so a later get
     * starts a new request. A loader not yet started then finds no list and posts FALSE; one
     * already running still stores its bitmap without calling the removed callback.
     */
    public void removeCallback( String url, Callback callback ) {
        if ( url == null ) {
            return;
        }
        List<Callback> callbacks = requestCallbacks.get( url );
        if ( callbacks != null && callbacks.remove( callback ) ) {
            if ( callbacks.isEmpty() ) {
                cache.remove( url );
                requestCallbacks.remove( url );
            }
        }
    }

    /**
     * Identity check skips a listener already registered.
     */
    public void addListener( Listener listener ) {
        for ( int n = listeners.size() - 1; n >= 0; n-- ) {
            WeakReference<Listener> ref = listeners.get( n );
            if ( ref.get() == listener ) {
                return;
            }
        }
        listeners.add( new WeakReference<Listener>( listener ) );
    }

    public void removeListener( Listener listener ) {
        for ( int n = listeners.size() - 1; n >= 0; n-- ) {
            WeakReference<Listener> ref = listeners.get( n );
            Listener li = ref.get();
            if ( li == null ) {
                listeners.remove( n );
            } else if ( listener == li ) {
                listeners.remove( n );
            }
        }
    }

    /**
     * The list is removed before the calls, so a callback that calls get for the same URL starts a
     * fresh list. A callback's exception is logged so the rest still run, and listeners are walked
     * backwards so removing cleared references skips none.
     */
    protected void fireEvent( String url, Bitmap result ) {
        List<Callback> callbacks = requestCallbacks.remove( url );
        if ( callbacks != null ) {
            for ( Callback callback : callbacks ) {
                try {
                    callback.requestComplete( result, url, false );
                } catch ( Exception ex ) {
                    Log.e( "BitmapCache", "error in callback", ex );
                }
            }
        }

        for ( int n = listeners.size() - 1; n >= 0; n-- ) {
            WeakReference<Listener> ref = listeners.get( n );
            Listener li = ref.get();
            if ( li == null ) {
                listeners.remove( n );
            } else {
                li.bitmapCacheUpdated( this, url );
            }
        }
    }

    /**
     * Returns at once a TransitionDrawable whose first layer is a solid color and whose second, id
     * 1, is an empty BitmapDrawable. When the bitmap arrives layer 1 is replaced and a 500 ms
     * cross-fade shows it. On a memory hit the callback runs inside get, so the transition starts
     * before this returns; a failed load leaves the color showing.
     */
    public Drawable createDrawable( final String url ) {
        if ( url == null ) {
            return null;
        }
        ColorDrawable d1 = new ColorDrawable( 0xFFFF0000 );
        d1.setBounds( 0, 0, 100, 100 );
        BitmapDrawable d2 = new BitmapDrawable();
        Drawable[] layers = new Drawable[] { d1, d2 };
        final TransitionDrawable drawable = new TransitionDrawable( layers );
        drawable.setId( 1, 1 );
        drawable.setCrossFadeEnabled( true );

        get( url, new Callback() {
            public void requestComplete( Bitmap bm, String url, boolean wasInCache ) {
                if ( bm != null ) {
                    drawable.setDrawableByLayerId( 1, new BitmapDrawable( bm ) );
                    drawable.startTransition( 500 );
                }
            }
        } );
        return drawable;
    }

    /**
     * Sets the bitmap with a fade-in on every success, cache hits included; a failed load leaves
     * the view unchanged.
     */
    public void loadInto( final ImageView view, String url ) {
        get( url, new Callback() {
            public void requestComplete( Bitmap bm, String url, boolean wasInCache ) {
                if ( bm != null ) {
                    view.setAnimation( AnimationUtils.loadAnimation( view.getContext(), android.R.anim.fade_in ) );
                    view.setImageBitmap( bm );
                }
            }
        } );
    }

    /**
     * Runs on the handler thread and applies a loader's outcome. A null result marks the URL
     * UNAVAIL and fires callbacks with null, and Boolean.FALSE, meaning nobody was waiting,
     * removes the entry. A Bitmap is stored softly, also in the hard cache when asked, and fired.
     */
    static class UpdateRunnable implements Runnable {
        protected String url;
        protected Object result;
        protected BitmapCache bc;
        protected boolean putToHardCache;

        public UpdateRunnable( BitmapCache bc, String url, Object result, boolean putToHardCache ) {
            this.bc = bc;
            this.url = url;
            this.result = result;
            this.putToHardCache = putToHardCache;
        }

        @Override
        public void run() {
            if ( result == null ) {
                bc.cache.put( url, bc.UNAVAIL );
                bc.fireEvent( url, null );
            } else if ( Boolean.FALSE.equals( result ) ) {
                // No longer want the results
                bc.cache.remove( url );
            } else if ( result instanceof Bitmap ) {
                Bitmap bm = (Bitmap) result;
                bc.cache.put( url, new SoftReference<Bitmap>( bm ) );
                if ( putToHardCache ) {
                    bc.hardCache.put( url, bm );
                }
                bc.fireEvent( url, bm );
            }
        }
    }

    private static class LoaderRunnable implements Runnable {
        BitmapCache bc;
        String url;
        boolean putToHardCache;
        boolean checkFileCache;

        public LoaderRunnable( BitmapCache bc, String url, boolean checkFileCache, boolean putToHardCache ) {
            this.bc = bc;
            this.url = url;
            this.checkFileCache = checkFileCache;
            this.putToHardCache = putToHardCache;
        }

        @Override
        public void run() {
            // Checking for waiting callbacks first skips both disk and network for a request whose
            // callbacks were all removed.
            List<Callback> callbacks = bc.requestCallbacks.get( url );
            if ( callbacks != null ) {
                Bitmap bm = null;
                if ( checkFileCache ) {
                    bm = bc.fileCache.getBitmap( url );
                }
                if ( bm == null ) {
                    try {
                        int tries = 0;
                        byte[] buf = StreamUtil.readImageData( url );
                        if ( buf != null ) {
                            // The raw bytes go to the disk cache before decoding, so they are
                            // stored even when no bitmap can be made from them.
                            bc.fileCache.put( url, buf );

                            // Decoding is tried up to 3 times, with a GC request after each
                            // OutOfMemoryError. When no try gives a bitmap (bytes that are no
                            // image give none), bm stays null and the URL becomes UNAVAIL.
                            while ( bm == null && tries < 3 ) {
                                tries++;
                                try {
                                    bm = BitmapFactory.decodeByteArray( buf, 0, buf.length );
                                } catch ( OutOfMemoryError ome ) {
                                    Log.e( "BitmapCache", "Caught OutOfMemory error" );
                                    System.gc();
                                }
                            }
                        }
                    } catch ( Exception ex ) {
                        // Any exception while reading leaves bm null, which UpdateRunnable records
                        // as UNAVAIL.
                        Log.e( "BitmapCache", "error reading image", ex );
                        bm = null;
                    }
                }
                bc.handler.post( new UpdateRunnable( bc, url, bm, putToHardCache ) );
            } else {
                bc.handler.post( new UpdateRunnable( bc, url, Boolean.FALSE, putToHardCache ) );
            }
        }
    }
}
