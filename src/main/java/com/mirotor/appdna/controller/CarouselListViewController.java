/*
 * Extends the list controller with a horizontal, endlessly wrapping image carousel of media
 * frames, fetched as JSON from the carouselDataUrl option. onResume starts a load when the network
 * is available and shows the offline view otherwise. loadCarouselData downloads in an AsyncTask.
 * When the response has status ok and a result array, it caches the list and passes it to
 * setCarouselData, which binds a Gallery through an InfiniteAdapter. Selecting a frame shows its
 * text and media icon; clicking a photo frame opens a grid of the matching photo gallery, and
 * clicking a video frame plays its url. The selected position survives recreation through the
 * saved instance state.
 */
package com.mirotor.appdna.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mirotor.android.view.InfiniteAdapter;
import com.mirotor.android.view.ViewUtil;
import com.mirotor.android.view.drawable.AsyncImageViewHandler;
import com.mirotor.appdna.AppDnaApplication;
import com.mirotor.appdna.DnaList;
import com.mirotor.appdna.DnaMap;
import com.mirotor.appdna.ObjectFactory;
import com.mirotor.appdna.R;
import com.mirotor.appdna.action.ActionContext;
import com.mirotor.appdna.action.ShowVideoAction;
import com.mirotor.appdna.action.ShowViewAction;
import com.mirotor.appdna.adapter.ItemRenderer;
import com.mirotor.appdna.adapter.ListDataAdapter;
import com.mirotor.appdna.adapter.SimpleItemRenderer;
import com.mirotor.cb.CellblockUtil;
import com.mirotor.cb.FrameUtil;
import com.mirotor.util.JsonUtil;
import com.mirotor.util.Path;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unused", "unchecked", "rawtypes"})
public class CarouselListViewController extends ListViewController
{
    // The last successfully downloaded frame list. It is reused instead of downloading again while
    // it is non-empty and less than five minutes old.
    protected List carouselData;
    protected Gallery gallery;
    protected InfiniteAdapter infAdapter;
    // Time in milliseconds of the last successful load; it stays 0 until one succeeds.
    protected long lastLoaded = 0;
    // The raw gallery position, not normalized to the data size, so restoring it returns to the
    // same place in the wrapping range. -1 means no position yet.
    protected int carouselSelected = -1;

    // The download in flight, if any; a new load cancels it first.
    protected AsyncTask<Void,Void,Map> downloader = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if(savedInstanceState != null)
        {
            // Restored before the view exists, so setCarouselData can reselect the saved frame.
            this.carouselSelected = savedInstanceState.getInt("carouselSelected", -1);
        }

        return inflater.inflate(R.layout.home_view_controller, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        View offline = view.findViewById(R.id.home_view_controller_offline);
        // The offline view doubles as a retry button, but it only retries when the network is
        // available.
        if(offline != null)
        {
            offline.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if( AppDnaApplication.get().isNetworkAvailable() )
                    {
                        loadCarouselData();
                    }
                }
            });
        }
    }

    @Override
    public void onResume()
    {
        // The load or the error view is chosen before the superclass onResume runs.
        if( AppDnaApplication.get().isNetworkAvailable() )
        {
            this.loadCarouselData();
        }
        else
        {
            this.showCarouselError();
        }

        super.onResume();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setCarouselData(List<Map> data)
    {
        View rootView = getView();
        if(rootView != null)
        {
            // When data arrives, the carousel replaces the offline view.
            ViewUtil.setVisible(rootView, R.id.home_view_controller_offline, View.INVISIBLE);
            ViewUtil.setVisible(rootView, R.id.home_view_controller_carousel, View.VISIBLE);

            ItemRenderer<?> renderer =
                            (ItemRenderer<?>) ObjectFactory.get().create(
                                this.getOptionsContext().getDnaMapFromPath("carouselRenderer"));
            if(renderer == null)
            {
                renderer = new SimpleItemRenderer();
            }
            renderer.setContext(this.getActivity());

            View v = rootView.findViewById(R.id.home_view_controller_carousel);
            // Only a Gallery gets bound; any other view with that id is left alone.
            if(v instanceof Gallery)
            {
                Gallery lv = (Gallery)v;

                this.gallery = lv;

                ListDataAdapter<Map> adapter = new ListDataAdapter<Map>();
                adapter.setList(data);
                // Rows are drawn by the nested Renderer, which builds thumbnail urls from frame
                // ids.
                adapter.initialize(this.getActivity(), new Renderer(this.getActivity()));
                // Wrapping the adapter in InfiniteAdapter lets the gallery scroll without end; the
                // listeners below map positions back to data items with normalize.
                lv.setAdapter(infAdapter = new InfiniteAdapter(adapter));
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
                    {
                        doItemClicked(parent.getAdapter(), position);
                    }
                });
                lv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
                    {
                        doItemSelected(parent.getAdapter(), position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {}
                });

                // start in the middle of the infinite range, aligned to the first item
                if(this.carouselSelected < 0)
                {
                    this.carouselSelected =  Integer.MAX_VALUE >> 1;
                    if(data.size() > 0)
                    {
                        // With 5 frames: Integer.MAX_VALUE >> 1 is 1073741823, and 1073741823 % 5
                        // is 3, giving 1073741820. That is a multiple of 5, so it lines up with
                        // the first frame and leaves room to scroll both ways.
                        this.carouselSelected -= this.carouselSelected % data.size();
                    }
                }
                // A restored position skips the calculation above and is applied directly.
                this.gallery.setSelection(this.carouselSelected);
            }
        }
    }

    protected String getPhotoGalleryName(Map frame)
    {
        String result = null;

        // Frames without a cellblock id, or options without a photoGalleryLookup path, fall back
        // to the frame caption.
        String cbId = FrameUtil.getCellblockId(frame);
        String path = getDna().getString("photoGalleryLookup", null);

        if(cbId == null || path == null)
        {
            result = FrameUtil.getCaption(frame);
        }
        else
        {
            DnaList list = getDna().getRoot().getObjectAt(path).getArray("data");
            if(list != null)
            {
                // The scan runs from the end, so when several entries share the cellblock id, the
                // last one wins.
                for(int n = list.size() - 1; n >= 0; n--)
                {
                    DnaMap o = list.getObject(n);
                    if(o != null)
                    {
                        String id = o.getStringAt("action/params/dataSource/cellblockId", null);
                        if(cbId.equals(id))
                        {
                            result = o.getStringAt("action/params/dataSource/title", null);
                            break;
                        }
                    }
                }
            }
            // No matching entry, or a match without a title, also falls back to the caption.
            if(result == null)
            {
                result = FrameUtil.getCaption(frame);
            }
        }

        return result;
    }

    // Finds the same lookup entry as getPhotoGalleryName but returns its path instead of its
    // title, for use as a dataSource parameter. Returns null when the frame has no cellblock id,
    // there is no lookup path, or nothing matches.
    protected String getPhotoGalleryDataSourcePath(Map frame)
    {
        String result = null;

        String cbId = FrameUtil.getCellblockId(frame);
        String path = getDna().getString("photoGalleryLookup", null);

        if(cbId == null || path == null)
        {
            result = null;
        }
        else
        {
            DnaList list = getDna().getRoot().getObjectAt(path).getArray("data");
            if(list != null)
            {
                for(int n = list.size() - 1; n >= 0; n--)
                {
                    DnaMap o = list.getObject(n);
                    if(o != null)
                    {
                        String id = o.getStringAt("action/params/dataSource/cellblockId", null);
                        if(cbId.equals(id))
                        {
                            // For lookup path views/photos and a match at index 3, this gives
                            // views/photos/data/3/action/params/dataSource.
                            result = path + "/data/" + n + "/action/params/dataSource";
                            break;
                        }
                    }
                }
            }
        }

        return result;
    }

    public void doItemSelected(Adapter adapter, int pos)
    {
        // The raw position is stored before normalizing, which keeps the place within the wrapping
        // range.
        this.carouselSelected = pos;

        int p = pos;
        if(adapter instanceof InfiniteAdapter)
        {
                p = ((InfiniteAdapter)adapter).normalize(pos);
        }

        Object o = adapter.getItem(p);
        if(o instanceof Map)
        {
           Map frame = (Map)o;
           String t = null;
           String mt = Path.getString(frame, "mediaType", null);
           int icon = 0;
           // Photos show the gallery name with the photo icon and videos show the description with
           // the video icon. Any other type shows the description with icon 0, which sets no
           // image. A null text then falls back to the caption.
           if("photos".equals(mt)) { t = getPhotoGalleryName(frame); icon = R.drawable.photo; }
           else if("video".equals(mt)) { t = FrameUtil.getDescription(frame); icon = R.drawable.video; }
           else { t = FrameUtil.getDescription(frame); icon = 0; }
           if(t == null) t = FrameUtil.getCaption(frame);

           if(this.getView() != null)
           {
               ImageView iv = (ImageView)this.getView().findViewById(R.id.home_view_carousel_current_icon);
               TextView tv = (TextView)this.getView().findViewById(R.id.home_view_carousel_current);
               // The text may contain HTML markup, which Html.fromHtml renders.
               if(t == null) tv.setText("");
               else tv.setText(Html.fromHtml(t));
               iv.setImageResource(icon);
           }
        }
    }

    public void doItemClicked(Adapter adapter, int pos)
    {
        int p = pos;
        if(adapter instanceof InfiniteAdapter)
        {
            p = ((InfiniteAdapter)adapter).normalize(pos);
        }

        Object o = adapter.getItem(p);
        if(o instanceof Map)
        {
            Map frame = (Map)o;
            String mt = Path.getString(frame, "mediaType", null);
            // Only photo and video frames react to clicks. Photos open the grid view in the main
            // region with the looked-up data source, and nothing happens when no lookup entry
            // matches.
            if("photos".equals(mt))
            {
               String ds = getPhotoGalleryDataSourcePath(frame);
               if(ds != null)
               {
                   ShowViewAction action = new ShowViewAction("views/gridView", "main", "main/photos");
                   ActionContext aCxt = new ActionContext(getActivity(), getDna(), null);
                   aCxt.setParameter("dataSource", ds);
                   action.perform(aCxt);
               }
            }
            else if("video".equals(mt))
            {
                // A video frame without a url does nothing.
                String url = Path.getString(frame, "url", null);
                if(url != null)
                {
                   ShowVideoAction action = new ShowVideoAction(url);
                   ActionContext aCxt = new ActionContext(getActivity(), getDna(), null);
                   action.perform(aCxt);
                }
            }
        }
    }

    // Shows the offline view in place of the carousel; does nothing before the view exists.
    public void showCarouselError()
    {
        View v = this.getView();
        if(v != null)
        {
            ViewUtil.setVisible(v, R.id.home_view_controller_offline, View.VISIBLE);
            ViewUtil.setVisible(v, R.id.home_view_controller_carousel, View.INVISIBLE);
        }
    }

    public void loadCarouselData()
    {
        // reload when there is no cached data or it is older than five minutes
        if((this.carouselData == null || this.carouselData.size() <= 0) ||
           System.currentTimeMillis() - this.lastLoaded >= 300000L)
        {
            final String dataUrl = this.getOptionsContext().getStringAt("carouselDataUrl", null);

            // Cancelling with interruption keeps an older download from finishing later, since a
            // cancelled AsyncTask does not run onPostExecute.
            if(this.downloader != null) this.downloader.cancel(true);

            this.downloader = new AsyncTask<Void, Void, Map>()
                              {
                                  @Override
                                  protected Map doInBackground(Void ... params)
                                  {
                                      Map<String, Object> result = null;

                                      try
                                      {
                                          URL url = new URL(dataUrl);

                                          InputStream in = null;
                                          try
                                          {
                                              in = url.openStream();
                                              // Any failure, including a malformed url, is logged
                                              // and leaves result null, which onPostExecute turns
                                              // into the error view.
                                              result = JsonUtil.readJsonObject(in);
                                          }
                                          finally
                                          {
                                              try { in.close(); } catch(Exception e) {}
                                          }
                                      }
                                      catch(Exception e)
                                      {
                                          Log.e("Carousel", "Error downloading data", e);
                                      }

                                      return result;
                                  }

                                  @Override
                                  protected void onPostExecute(Map result)
                                  {
                                      boolean success = false;

                                      if(result != null)
                                      {
                                          Object status = result.get("status");
                                          // Success needs a map whose status is exactly ok and
                                          // whose result is an array. Anything else shows the
                                          // error view and keeps the old cache and timestamp.
                                          if("ok".equals(status))
                                          {
                                              List data = Path.getArray(result, "result");
                                              if(data != null)
                                              {
                                                  success = true;
                                                  carouselData = data;
                                                  setCarouselData(data);
                                                  // The timestamp is set only on success, so after a
                                                  // failure the next load tries again.
                                                  lastLoaded = System.currentTimeMillis();
                                              }
                                          }
                                      }

                                      if(!success)
                                      {
                                          showCarouselError();
                                      }
                                  }
                              };
            this.downloader.execute();
        }
        else this.setCarouselData(this.carouselData);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saves the raw gallery position that onCreateView reads back.
        outState.putInt("carouselSelected", carouselSelected);
    }

    // The views of one carousel item: the thumbnail and the badge that marks video frames.
    static class Holder
    {
        ImageView image;
        ImageView badge;
    }

    // Draws one carousel frame as a cropped thumbnail loaded from the gallery host, with a badge
    // shown for video frames. configure ignores its options.
    public static class Renderer implements ItemRenderer<Map>
    {
        protected LayoutInflater inflater;
        protected Context context;

        public Renderer(Context c)
        {
            this.setContext(c);
        }

        @Override
        public void configure(DnaMap options) {}

        @Override
        public void setContext(Context cxt)
        {
            this.context = cxt;
            this.inflater = LayoutInflater.from(cxt);
        }

        @SuppressWarnings("unused")
        @Override
        public View getView(ListAdapter adapter, Map item, int position, View view, ViewGroup parent)
        {
            Holder h;

            String s = (String)item.get("frameId");

            FrameUtil.getThumbnailImage(item);
            String id = Path.getString(item, "frameId", null);
            // For frameId abc, the url is CellblockUtil.GALLERY_HOST followed by
            // abc-200x150crop.jpg; a frame without an id gets no url.
            String url = id == null ? null : CellblockUtil.GALLERY_HOST + id + "-200x150crop.jpg";

            // A reused view tagged with a Holder is treated as the image itself, and gets the
            // loading drawable when there is no url.
            if(view != null && (view.getTag() instanceof Holder))
            {
                h = (Holder)view.getTag();

                if(url != null)
                {
                    AsyncImageViewHandler handler = new AsyncImageViewHandler((ImageView)view, null, url);
                }
                else ((ImageView)view).setImageDrawable(context.getResources().getDrawable(R.drawable.loading));
            }
            else
            {
                // A new row is inflated and its image view is handed to AsyncImageViewHandler with
                // the url.
                view = this.inflater.inflate(R.layout.carousel_image_item, parent, false);

                h = new Holder();

                h.image = (ImageView)view.findViewById(R.id.carousel_image_item_icon);
                h.badge = (ImageView)view.findViewById(R.id.carousel_image_item_badge);

                if(url != null)
                {
                    AsyncImageViewHandler handler = new AsyncImageViewHandler(h.image, null, url);
                }
            }

            boolean isVideo = "video".equals(item.get("mediaType"));

            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            h.badge.setVisibility(isVideo ? View.VISIBLE : View.INVISIBLE);

            return view;
        }
    }
}
