/*
 * Holds an in-memory cache of shows, videos, channels, networks, cams, sponsors and ads, built
 * from API response items and keyed by numeric id, or by string for sponsors and ads. Each save
 * method returns the cached model when its key is already present and builds a new one only when
 * it is absent; shows flagged for override are the exception. Home-screen sections are stored as
 * ordered id lists and resolved against the caches only when read. It also keeps the splash video
 * URL in preferences and raises a flag when that URL changes.
 */
package com.lanlanex.carbontv.managers;

import android.content.Context;
import android.os.Environment;

import com.lanlanex.carbontv.api.models.responses.ShowcaseResponse;
import com.lanlanex.carbontv.api.models.responses.items.AdUnitsInfoItem;
import com.lanlanex.carbontv.api.models.responses.items.CamInfoItem;
import com.lanlanex.carbontv.api.models.responses.items.CarbonScoreSponsorshipInfoItem;
import com.lanlanex.carbontv.api.models.responses.items.ChannelInfoItem;
import com.lanlanex.carbontv.api.models.responses.items.NetworkInfoItem;
import com.lanlanex.carbontv.api.models.responses.items.ShowInfoItem;
import com.lanlanex.carbontv.api.models.responses.items.SponsorshipItem;
import com.lanlanex.carbontv.api.models.responses.items.ToolbarSponsorshipInfoItem;
import com.lanlanex.carbontv.api.models.responses.items.VideoInfoItem;
import com.lanlanex.carbontv.models.Cam;
import com.lanlanex.carbontv.models.Channel;
import com.lanlanex.carbontv.models.DFPAd;
import com.lanlanex.carbontv.models.Followable;
import com.lanlanex.carbontv.models.FollowableType;
import com.lanlanex.carbontv.models.Network;
import com.lanlanex.carbontv.models.Show;
import com.lanlanex.carbontv.models.ShowCaseItem;
import com.lanlanex.carbontv.models.Sponsor;
import com.lanlanex.carbontv.models.Video;
import com.lanlanex.carbontv.models.VideoType;
import com.lanlanex.carbontv.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class ContentManager {

    /**
     * Sentinel index meaning "append to the end of showcaseItems" rather than insert at a
     * position.
     */
    private static final int DEFAULT_ITEM_INSERTION = -1;
    String VIDEO_SPLASH_URL_KEY = "videoSplashURL";
    /**
     * Each cache holds at most one model per key, and the save methods below never overwrite an
     * existing entry except for overridable shows.
     */
    HashMap<Integer, Show> shows = new HashMap<>();
    HashMap<Integer, Video> videos = new HashMap<>();
    HashMap<Integer, Channel> channels = new HashMap<>();
    HashMap<Integer, Network> networks = new HashMap<>();
    HashMap<Integer, Cam> cams = new HashMap<>();
    HashMap<String, DFPAd> ads = new HashMap<>();
    HashMap<String, Sponsor> sponsors = new HashMap<>();
    /**
     * Single values that the save methods replace wholesale on every call, unlike the keyed
     * caches.
     */
    AdUnitsInfoItem adUnits = new AdUnitsInfoItem();
    ToolbarSponsorshipInfoItem toolbarSponsorshipInfoItem = new ToolbarSponsorshipInfoItem();
    CarbonScoreSponsorshipInfoItem carbonScoreSponsorshipInfoItem = new CarbonScoreSponsorshipInfoItem();
    ArrayList<ShowCaseItem> showcaseItems = new ArrayList<>();
    /**
     * Ordered id lists for the home sections. Ids may repeat, and they are looked up in the caches
     * only when a getHome method runs.
     */
    private ArrayList<Integer> channelsScreenIds = new ArrayList<>();
    private ArrayList<Integer> networksScreenIds = new ArrayList<>();
    private ArrayList<Integer> camsScreenIds = new ArrayList<>();
    private ArrayList<Integer> showsScreenIds = new ArrayList<>();
    private ArrayList<Integer> trailerScreenIds = new ArrayList<>();

    /**
     * Set by saveSplashVideoUrl when the new URL differs from the stored one, and cleared by
     * splashVideoUpdated.
     */
    boolean needsSplashUpdate;
    String splashVideoUrl;
    /**
     * Created eagerly at class load. The constructor is public, so separate instances with their
     * own caches can also exist.
     */
    private static ContentManager sharedInstance = new ContentManager();

    public static ContentManager getSharedInstance() {
        return sharedInstance;
    }

    public ContentManager() {

    }


    public boolean needsUpdateSplashVideo() {
        return needsSplashUpdate;
    }

    public void splashVideoUpdated() {
        needsSplashUpdate = false;
    }

    public void saveSplashVideoUrl(String url, Context context) {
        // The old value is read before setPreference overwrites it, so the comparison sees the
        // previous URL. For example, stored "a" and new "a" leaves the flag false, while new "b"
        // sets it true.
        if (getSplashVideoURL(context).equals(url))
            needsSplashUpdate = false;
        else
            needsSplashUpdate = true;
        Utils.setPreference(context, VIDEO_SPLASH_URL_KEY, url);


    }

    public String getSplashVideoURL(Context context) {
        return Utils.getPreference(context, VIDEO_SPLASH_URL_KEY);
    }

    public String getStoredSplashVideoPath() throws IOException {
        // Fixed file splash.mp4 at the external storage root; getCanonicalPath resolves the
        // directory path and can throw IOException.
        return Environment.getExternalStorageDirectory().getCanonicalPath().concat("/splash.mp4");
    }

    /**
     * Copies the map values into a new list, so changing the result leaves the cache alone. The
     * order follows HashMap iteration and is unspecified.
     */
    private ArrayList<Video> getAllStoredVideos() {
        ArrayList<Video> result = new ArrayList<>();
        Collection<Video> videoCollection = videos.values();
        for (Video video : videoCollection) {
            result.add(video);
        }
        return result;
    }

    private ArrayList<Show> getAllStoredShows() {
        ArrayList<Show> result = new ArrayList<>();
        Collection<Show> showCollection = shows.values();
        for (Show show : showCollection) {
            result.add(show);
        }
        return result;
    }

    private ArrayList<DFPAd> getAllStoredAds() {
        ArrayList<DFPAd> result = new ArrayList<>();
        Collection<DFPAd> adsCollection = ads.values();
        for (DFPAd ad : adsCollection) {
            result.add(ad);
        }
        return result;
    }

    public ArrayList<ShowCaseItem> getHomeShowCaseItems() {
        // Returns the field itself rather than a copy, so changes made by the caller change the
        // stored showcase list.
        return showcaseItems;
    }

    public void addHomeShowCaseItem(ShowCaseItem item) {
        addHomeShowCaseItem(DEFAULT_ITEM_INSERTION, item);
    }

    /**
     * Any index other than -1 goes to ArrayList.add(index, item), which throws
     * IndexOutOfBoundsException when the index is below 0 or above the current size.
     */
    public void addHomeShowCaseItem(int index, ShowCaseItem item) {
        if (index == DEFAULT_ITEM_INSERTION)
            showcaseItems.add(item);
        else
            showcaseItems.add(index, item);
    }


    /**
     * Resolves each stored id through getShow. An id with no cached show adds a null entry, unlike
     * getShowsFromIds, which skips it; a repeated id adds the same show twice.
     */
    public List<Show> getHomeShows() {
        List<Show> result = new ArrayList<>();
        for (Integer id :
                showsScreenIds) {
            result.add(getShow(id));
        }
        return result;
    }

    public void addHomeShowId(int id) {
        showsScreenIds.add(id);
    }

    /**
     * Resolves ids against the channels map the same way as getHomeShows, so missing ids yield
     * null entries.
     */
    public List<Channel> getHomeChannels() {
        List<Channel> result = new ArrayList<>();
        for (Integer id :
                channelsScreenIds) {
            result.add(channels.get(id));
        }
        return result;
    }

    public void addHomeChannelId(int id) {
        channelsScreenIds.add(id);
    }

    /**
     * Same id-to-model resolution for networks, with nulls for missing ids.
     */
    public List<Network> getHomeNetworks() {
        List<Network> result = new ArrayList<>();
        for (Integer id :
                networksScreenIds) {
            result.add(networks.get(id));
        }
        return result;
    }

    public void addHomeNetworkId(int id) {
        networksScreenIds.add(id);
    }

    /**
     * Same id-to-model resolution for cams, with nulls for missing ids.
     */
    public List<Cam> getHomeCams() {
        List<Cam> result = new ArrayList<>();
        for (Integer id :
                camsScreenIds) {
            result.add(cams.get(id));
        }
        return result;
    }

    public void addHomeCamId(int id) {
        camsScreenIds.add(id);
    }

    /**
     * Trailers are ordinary cached videos, resolved through getVideo with nulls for missing ids.
     */
    public List<Video> getHomeTrailers() {
        List<Video> result = new ArrayList<>();
        for (Integer id :
                trailerScreenIds) {
            result.add(getVideo(id));
        }
        return result;
    }

    public void addHomeTrailer(int id) {
        trailerScreenIds.add(id);
    }

    public Video getVideo(int id) {
        return videos.get(id);
    }

    /**
     * When the id is already cached, the existing video is returned unchanged and newer data in
     * viii is ignored. The lookup uses viii.id while the put uses video.getId(), so the two must
     * match for the next save to hit the cache.
     */
    public Video saveVideoData(VideoInfoItem viii) {
        Video video = videos.get(viii.id);


        if (video == null) {
            video = new Video(viii);
            videos.put(video.getId(), video);
        }

        return video;
    }

    /**
     * Same get-or-create rule for videos built from a showcase item.
     */
    public Video saveVideoData(ShowcaseResponse.ShowCaseInfoItem shi) {
        Video video = videos.get(shi.id);
        if (video == null) {
            video = new Video(shi);
            videos.put(video.getId(), video);
        }

        return video;
    }

    /**
     * Same get-or-create rule, keyed by the sponsor's string id.
     */
    public Sponsor saveSponsorData(SponsorshipItem si) {
        Sponsor sponsor = sponsors.get(si.getId());
        if (sponsor == null) {
            sponsor = new Sponsor(si);
            sponsors.put(sponsor.getId(), sponsor);
        }
        return sponsor;

    }

    public Sponsor getSponsor(String id) {
        return sponsors.get(id);
    }

    /**
     * Keyed by the ad_unit string, so a second showcase item with the same ad unit gets back the
     * first DFPAd.
     */
    public DFPAd saveAdsData(ShowcaseResponse.ShowCaseInfoItem shi) {
        DFPAd ad = ads.get(shi.ad_unit);
        if (ad == null) {
            ad = new DFPAd(shi);
            ads.put(shi.ad_unit, ad);
        }
        return ad;
    }

    public DFPAd getAd(String adUnit) {
        return ads.get(adUnit);
    }

    public AdUnitsInfoItem saveAdUnitsData(AdUnitsInfoItem auii) {
        // Builds a new AdUnitsInfoItem from auii on every call and replaces the held one.
        adUnits = new AdUnitsInfoItem(auii);
        return adUnits;
    }

    public AdUnitsInfoItem getAdUnits() {
        return adUnits;
    }

    /**
     * This setter and the carbon-score one below replace the held item on every call rather than
     * keeping the first value.
     */
    public ToolbarSponsorshipInfoItem saveToolbarSponsorshipInfoItem(ToolbarSponsorshipInfoItem tssii) {
        toolbarSponsorshipInfoItem = new ToolbarSponsorshipInfoItem(tssii);
        return toolbarSponsorshipInfoItem;
    }

    public ToolbarSponsorshipInfoItem getToolbarSponsorshipInfoItem() {
        return toolbarSponsorshipInfoItem;
    }

    public CarbonScoreSponsorshipInfoItem saveCarbonScoreSponsorshipInfoItem(CarbonScoreSponsorshipInfoItem csii) {
        carbonScoreSponsorshipInfoItem = new CarbonScoreSponsorshipInfoItem(csii);
        return carbonScoreSponsorshipInfoItem;
    }

    public CarbonScoreSponsorshipInfoItem getCarbonScoreSponsorshipInfoItem() {
        return carbonScoreSponsorshipInfoItem;
    }


    public Show getShow(int id) {
        return shows.get(id);
    }


    public Show saveShowData(ShowInfoItem sii) {
        return saveShowData(sii, false);
    }


    /**
     * A show is rebuilt when it is absent or when the cached one was saved with override true, and
     * the new show records this call's flag. For example, saving with true and then false rebuilds
     * it on the second call and marks it as not overridable, so a third save keeps it.
     */
    public Show saveShowData(ShowInfoItem sii, boolean override) {
        Show show = shows.get(sii.id);
        if (show == null || show.shouldOverrideOnCache()) {
            show = new Show(sii);
            show.setShouldOverrideOnCache(override);
            shows.put(sii.id, show);
        }

        // The sponsorship is saved and linked even when the cached show was kept, so this can
        // change the sponsor id on an existing show.
        if (sii.sponsorship != null) {
            show.setSponsorId(saveSponsorData(sii.sponsorship).getId());
        }

        return show;
    }


    /**
     * Unlike the ShowInfoItem version, this never calls setShouldOverrideOnCache and links no
     * sponsorship; the flag is whatever Show(shi) sets.
     */
    public Show saveShowData(ShowcaseResponse.ShowCaseInfoItem shi) {
        Show show = shows.get(shi.id);
        if (show == null || show.shouldOverrideOnCache()) {
            show = new Show(shi);
            shows.put(shi.id, show);
        }
        return show;
    }


    public Channel getChannel(int id) {
        return channels.get(id);
    }

    /**
     * Channels, networks and cams below all follow the plain get-or-create rule: the first saved
     * model for an id is kept.
     */
    public Channel saveChannelData(ChannelInfoItem cii) {
        Channel channel = channels.get(cii.id);
        if (channel == null) {
            channel = new Channel(cii);
            channels.put(cii.id, channel);
        }
        return channel;
    }


    public Network getNetwork(int id) {
        return networks.get(id);
    }

    public Network saveNetworkData(NetworkInfoItem nii) {
        Network network = networks.get(nii.id);
        if (network == null) {
            network = new Network(nii);
            networks.put(nii.id, network);
        }
        return network;

    }


    public Cam getCam(int id) {
        return cams.get(id);
    }

    public Cam saveCamData(CamInfoItem cii) {
        Cam cam = cams.get(cii.id);
        if (cam == null) {
            cam = new Cam(cii);
            cams.put(cii.id, cam);
        }
        return cam;
    }

    /**
     * Any type other than CAM is looked up as a show, so the result is the show with that id, or
     * null.
     */
    public Followable getFollowable(int id, FollowableType type) {
        if (type == FollowableType.CAM) {
            return getCam(id);
        } else {
            return getShow(id);
        }
    }

    public boolean isSeasonDownloaded(int showId, int seasonId, VideoType videoType) {
        boolean result = false;

        // getShow returns null for an uncached showId, and this call chain then throws.
        List<Integer> seasonVideoIds = getShow(showId).getSeasonById(seasonId).getVideosIds(videoType);
        // An empty season counts as not downloaded; otherwise every video id must be present in
        // the shared instance's video cache. For example, ids [5, 7] with only 5 cached: i=0 keeps
        // true, i=1 sets false, and the loop stops.
        result = seasonVideoIds.size() > 0;
        if (result) {
            for (int i = 0; i < seasonVideoIds.size() && result; i++) {
                result &= (getSharedInstance().getVideo(seasonVideoIds.get(i)) != null);
            }
        }
        return result;

    }


    /**
     * Skips ids with no cached video, so the result can be shorter than ids but keeps their order.
     */
    public List<Video> getVideosFromIds(List<Integer> ids) {
        List<Video> result = new ArrayList<>();

        for (Integer id : ids) {
            Video video = getVideo(id);
            if (video != null)
                result.add(video);

        }
        return result;
    }

    /**
     * Skips ids with no cached show and keeps the order of the ids.
     */
    public List<Show> getShowsFromIds(List<Integer> ids) {
        List<Show> result = new ArrayList<>();
        for (Integer id : ids) {
            Show show = getShow(id);
            if (show != null)
                result.add(show);
        }
        return result;
    }


}
