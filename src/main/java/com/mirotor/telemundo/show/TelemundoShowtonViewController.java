/*
 * Builds a show screen: a placard image and title above a list of the show's features, and opens a
 * content screen for whichever feature is tapped. onViewCreated reads the "show" map from the
 * options context, plus the app-wide customFeatures and featureTypes from getDna(). It keeps only
 * the show's feature names whose type is available and binds them through an anonymous adapter. A
 * feature's settings come from the show's own customFeatures when it names that feature, otherwise
 * from the shared ones. The click listener resolves settings the same way, then branches on the
 * type string to build a fragment and push it with joined ad and analytics ids.
 */
package com.mirotor.telemundo.show;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.tabcontroller.TelemundoTabViewController;
import com.mirotor.android.view.ViewUtil;
import com.mirotor.android.view.drawable.AsyncImageViewHandler;
import com.mirotor.appdna.AppDna;
import com.mirotor.appdna.DnaList;
import com.mirotor.appdna.DnaMap;
import com.mirotor.appdna.DnaRef;
import com.mirotor.appdna.ObjectFactory;
import com.mirotor.appdna.controller.AppDnaFragment;
import com.mirotor.cb.CellblockUtil;
import com.mirotor.telemundo.R;
import com.mirotor.telemundo.TelemundoAnalytics;
import com.mirotor.telemundo.TelemundoComingSoonFragment;
import com.mirotor.telemundo.TelemundoUtils;
import com.mirotor.telemundo.article.TelemundoArticleUtils;
import com.mirotor.telemundo.photo.TelemundoImageGalleryUtils;
import com.mirotor.telemundo.snowglobe.TelemundoSnowGlobeUtils;
import com.mirotor.telemundo.twitter.TelemundoTwitterUtils;
import com.mirotor.telemundo.video.TelemundoVideoUtils;
import com.mirotor.telemundo.wallpaper.TelemundoWallpaperUtils;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Fragment whose layout holds the list; all data binding waits for onViewCreated, once the
 * inflated view exists.
 */
public class TelemundoShowtonViewController extends AppDnaFragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		return inflater.inflate(R.layout.telemundo_show_view, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		

		// The show map, the screen ad id and analysisId are read once here and captured as finals
		// by the adapter and the click listener below. A missing analysisId becomes "", so joined
		// ids then read like "tile | ".
		final DnaMap show = getOptionsContext().getDnaMapFromPath("show");
		final String adId = TelemundoUtils.getContentFragmentsAdId(getActivity());
		final String analysisId = show.getString("analysisId", "");

		ListView listView = (ListView)view.findViewById(R.id.telemundo_show_view_list);

		// Placard height is 70% of the display width, so a 1080 px wide display gives a 756 px
		// tall image. The same width and height go into the frame URL, so the requested image
		// matches the view size.
		View placard = getLayoutInflater(savedInstanceState).inflate(R.layout.telemundo_show_placard, listView, false);
		int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		int height = (int)(width * .7f);
		ImageView imageView = (ImageView)placard.findViewById(R.id.telemundo_show_view_placard);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		// Only the first placard frame id is used; a missing entry becomes "".
		new AsyncImageViewHandler(imageView, null, CellblockUtil.getUrlForFrameId(
		        show.getArray("placardFrameIds").getString(0, ""), width, height));
		ViewUtil.setText(placard, R.id.telemundo_show_view_title, show.getString("title", ""));
		// The placard is added as a header that cannot be selected, so taps on it do not reach the
		// feature handling below.
		listView.addHeaderView(placard, null , false);
		
		
		final DnaMap sharedCustomFeatures = getDna().getObject("customFeatures");
		// Show-level overrides; the empty-map fallback makes every containsPath lookup below miss,
		// so the shared definitions are used instead.
		final DnaMap showCustomFeatures = show.containsPath("customFeatures") ? show.getObject("customFeatures") : new DnaMap(); // if no customFeatures listed just create an empty one
		
		
		// Type strings this app can open. The filtered view from Collections2.filter is copied
		// into a list, so getCount and getItem see a fixed size and order.
		final DnaList availableFeatures = getDna().getArray("featureTypes");
		
		// keep only features whose type is one of the available feature types
		final List<String> features = Lists.newArrayList(
				Collections2.filter((Collection<String>)show.getArrayAt("features").getBackingData(), new Predicate<String>(){

					@Override
					public boolean apply(String featureName){
						// The show's own type wins, with the shared type as default. If neither
						// has one the result is null and the feature is dropped. For example, a
						// feature typed "polls" only in the shared map is kept when "polls"
						// appears in featureTypes.
						String featureType = showCustomFeatures.getStringAt(featureName + "/type", sharedCustomFeatures.getStringAt(featureName + "/type", null));
						return featureType != null && ((List)availableFeatures.getBackingData()).contains(featureType);
					}
				}));
		
		
		// Adapter over the filtered names; positions index straight into features, and the item id
		// is the position.
		BaseAdapter adapt = new BaseAdapter(){

			@Override
			public int getCount(){
				return features.size();
			}

			@Override
			public String getItem(int idx){
				return features.get(idx);
			}

			@Override
			public long getItemId(int idx){
				return idx;
			}

			@Override
			public View getView(int idx, View cell, ViewGroup grp){
				// Reuses a recycled cell when one is given and inflates only otherwise.
				if(cell == null)
					cell = LayoutInflater.from(TelemundoShowtonViewController.this.getActivity()).inflate(R.layout.telemundo_show_view_cell, grp, false);
				
				String featureName = getItem(idx);
				
				DnaMap feature;
				// Same show-first precedence as the filter. The whole map comes from one source;
				// keys are not merged between the two.
				if(showCustomFeatures.containsPath(featureName)){
					feature = showCustomFeatures.getObject(featureName);
				}
				else{
					feature = sharedCustomFeatures.getObject(featureName);
				}
					
				// The title key is built from the app locale, so locale "es" reads "title.es". A
				// missing title shows empty text.
				String name = feature.getString("title." + AppDna.get().getDna().getString("locale", ""), "");
				String iconUrl = feature.getString("icon.android", "");
				ViewUtil.setText(cell, R.id.telemundo_show_view_cell_name, name);
				TelemundoUtils.setAsyncImageView(cell, R.id.telemundo_show_view_cell_icon, iconUrl);
				
				return cell;
			}
		};
		
		listView.setAdapter(adapt);
		
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> list, View cell, int idx, long id){
				// The show map is read again at tap time; it supplies the fallback container ids
				// and other settings for the branches below.
				DnaMap showDna = getOptionsContext().getDnaMapFromPath("show");

				// With a header added, the list's adapter wraps this one, so idx counts the
				// placard as position 0. getItem on that wrapper maps the tap back to the right
				// feature name.
				String featureName = (String)((Adapter)list.getAdapter()).getItem(idx);
				DnaMap feature;
				if(showCustomFeatures.containsPath(featureName)){
					feature = showCustomFeatures.getObject(featureName);
				}
				else{
					feature = sharedCustomFeatures.getObject(featureName);
				}
					
				// The type is read only from the chosen map, defaulting to "". A type that matches
				// no branch below leaves the tap with no effect.
				String featureType = feature.getString("type", "");

				// Ids are joined as "tile | screen", so tileAdId "a1" with adId "b2" gives "a1 |
				// b2".
				String tileAdId = feature.getString("adId", "");
				String tileAnalysisId = feature.getString("analysisId", "");

				if(featureType.equals("news")){
					// The feature's own container id wins; otherwise the show-level
					// newsContainerId is used.
					String containerId = feature.getStringAt("containerId", showDna.getStringAt("newsContainerId", ""));
					TelemundoUtils.pushFullContentFragment((FragmentActivity)getActivity(), TelemundoArticleUtils.createArticleList(getActivity(), containerId), null, "news", tileAdId + " | " + adId, "news", tileAnalysisId + " | " + analysisId, null);
				}
				else if(featureType.equals("photoGalleries")){
				    String containerId = feature.getStringAt("containerId", showDna.getStringAt("photoContainerId", ""));
					TelemundoUtils.pushFullContentFragment((FragmentActivity)getActivity(), TelemundoImageGalleryUtils.createTabbedCurrentArchivedPhotoGallery(getActivity(), containerId), null, tileAdId, tileAdId + " | " + adId, null, tileAnalysisId + " | " + analysisId, containerId);
				}
				else if(featureType.equals("videos")){
					String containerId = feature.getStringAt("containerId", showDna.getStringAt("videoContainerId", ""));
					TelemundoUtils.pushFullContentFragment((FragmentActivity)getActivity(), TelemundoVideoUtils.createVideoList(getActivity(), containerId), null, "videos", tileAdId + " | " + adId, "videos", tileAnalysisId + " | " + analysisId, containerId);
				}
				else if(featureType.equals("twitter")){
					// Conversation ids come from the feature when it lists them, else from the
					// show map.
					List<String> conversationIds = feature.containsPath("conversationIds") ? (List<String>)feature.getArray("conversationIds").getBackingData() : (List<String>)showDna.getArray("conversationIds").getBackingData();
					TelemundoUtils.pushFullContentFragment((FragmentActivity)getActivity(), TelemundoTwitterUtils.createTwitterConversationsList(getActivity(), conversationIds), null, "social", tileAdId + " | " + adId, "twitter_index", tileAnalysisId + " | " + analysisId, null);
				}
				else if(featureType.equals("snowGlobe")){
					TelemundoAnalytics.get().trackSection(getActivity(), "snow_globe", tileAnalysisId + " | " + analysisId, null);
					// The feature map is passed when it carries its own snowGlobe settings,
					// otherwise the show map. The section is tracked before launching.
					TelemundoSnowGlobeUtils.launchSnowGlobe(getActivity(), feature.containsPath("snowGlobe") ? feature : showDna);
				}
				else if(featureType.equals("wallpaper")){					
				    String containerId = feature.getStringAt("containerId", showDna.getStringAt("wallpaperContainerId", ""));
					Fragment gridFragment = TelemundoWallpaperUtils.createWallpaperGrid(getActivity(), containerId);
					TelemundoUtils.pushFullContentFragment((FragmentActivity)getActivity(), gridFragment, null, "photo", tileAdId + " | " + adId, "wallpaper", tileAnalysisId + " | " + analysisId, "");
				}
				else if(featureType.equals("show")){
					// A nested show screen: the view is built from the app's "views/showView"
					// config and pointed at "shows/<showId>". In this push, adId sits in the first
					// ad slot and the tile id is joined with the show id rather than adId.
					String showId = feature.getStringAt("showId", "");
					
					DnaMap viewDna = AppDna.get().getDna().getObjectAt("views/showView");
					Fragment showFragment = (Fragment)ObjectFactory.get().create(viewDna);
					showFragment.getArguments().putParcelable("show", new DnaRef("shows/" + showId));
					TelemundoUtils.pushFullContentFragment((FragmentActivity)getActivity(), showFragment, adId, "novelaHome", tileAdId + " | " + showId, "novelaHome", tileAnalysisId + " | " + analysisId, showId);
				}
				else if(featureType.equals("managedWebView")){
				    DnaMap viewDna = AppDna.get().getDna().getObjectAt("views/webView");

				    String url = feature.getStringAt("url", "");
				    // A relative url gets PAGE_HOST prefixed and ".htm" appended, so "about"
				    // becomes PAGE_HOST + "about.htm". Absolute http and https urls are kept as
				    // given.
				    if(!url.startsWith("http://") && !url.startsWith("https://")){
				        url = CellblockUtil.PAGE_HOST + url + ".htm";
				    }

				    Fragment webViewFragment = (Fragment)ObjectFactory.get().create(viewDna);
				    webViewFragment.getArguments().putString("url", url);
				    TelemundoUtils.pushFullContentFragment((FragmentActivity)getActivity(), webViewFragment, adId, "managedWebView", tileAdId + " | " + url, "managedWebView", tileAnalysisId + " | " + analysisId, url);
				}
				else if(featureType.equals("photos")){
				    // Unlike the other container lookups, photos has no show-level fallback, so a
				    // missing id becomes "".
				    String containerId = feature.getStringAt("containerId", "");
					TelemundoUtils.pushFullContentFragment((FragmentActivity)getActivity(), TelemundoImageGalleryUtils.createPhotoGrid(getActivity(), containerId), null, "photo", tileAdId + " | " + adId, "photo", tileAnalysisId + " | " + analysisId, containerId);
				}
				else if(featureType.equals("leagueStandings")){
					// League standings, team schedule and polls each push a coming-soon
					// placeholder under their own section names.
					Fragment comingSoon = Fragment.instantiate(getActivity(), TelemundoComingSoonFragment.class.getName());
					TelemundoUtils.pushFullContentFragment((FragmentActivity)getActivity(), comingSoon, null, "leagueStandings", tileAdId + " | " + adId, "leagueStandings", tileAnalysisId + " | " + analysisId, null);
				}
				else if(featureType.equals("teamStats")){
					// Team stats builds three tabs (overall, home, away), each holding its own
					// coming-soon placeholder, and pushes the tab container.
					List<TelemundoTabViewController.TabItem> tabItems = new ArrayList<TelemundoTabViewController.TabItem>();
					tabItems.add(new TelemundoTabViewController.TabItem(getActivity().getString(R.string.overall), Fragment.instantiate(getActivity(), TelemundoComingSoonFragment.class.getName())));
					tabItems.add(new TelemundoTabViewController.TabItem(getActivity().getString(R.string.home), Fragment.instantiate(getActivity(), TelemundoComingSoonFragment.class.getName())));
					tabItems.add(new TelemundoTabViewController.TabItem(getActivity().getString(R.string.away), Fragment.instantiate(getActivity(), TelemundoComingSoonFragment.class.getName())));
					Fragment tabFragment = TelemundoTabViewController.create(getActivity(), tabItems);
					TelemundoUtils.pushFullContentFragment((FragmentActivity)getActivity(), tabFragment, null, "teamStats", tileAdId + " | " + adId, "teamStats", tileAnalysisId + " | " + analysisId, null);
				}
				else if(featureType.equals("teamSchedule")){
					Fragment comingSoon = Fragment.instantiate(getActivity(), TelemundoComingSoonFragment.class.getName());
					TelemundoUtils.pushFullContentFragment((FragmentActivity)getActivity(), comingSoon, null, "teamSchedule", tileAdId + " | " + adId, "teamSchedule", tileAnalysisId + " | " + analysisId, null);
				}
				else if(featureType.equals("polls")){
					Fragment comingSoon = Fragment.instantiate(getActivity(), TelemundoComingSoonFragment.class.getName());
					TelemundoUtils.pushFullContentFragment((FragmentActivity)getActivity(), comingSoon, null, "polls", tileAdId + " | " + adId, "polls", tileAnalysisId + " | " + analysisId, null);
				}
			}
		});
	}
}
