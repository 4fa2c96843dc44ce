package com.lanlanex.carbontv.navigation.cam;

import android.os.Bundle;
import android.view.View;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.managers.DownloaderManager;
import com.lanlanex.carbontv.models.Cam;
import com.lanlanex.carbontv.models.Video;
import com.lanlanex.carbontv.navigation.common.presentators.ViewMoreThumbListFragment;
import com.lanlanex.carbontv.utils.view.ViewUtils;

import java.util.List;

import rx.Observable;

/**
 * Short preview of a cam's latest clips, embedded in CamActivity.
 */
public class CamCaughtViewMoreFragment extends ViewMoreThumbListFragment<Video>
{


    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is cleared so the fragment does not keep a reference to the detached
        // activity.
        listener = null;
    }

    public static CamCaughtViewMoreFragment newInstance(int camId){
        CamCaughtViewMoreFragment fragment = new CamCaughtViewMoreFragment();

        Bundle args = new Bundle();
        args.putInt(PARAM_CAM_ID, camId);
        fragment.setArguments(args);

        return fragment;
    }

    private static final String PARAM_CAM_ID = "PARAM_CAM_ID";

    Cam cam;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments cam stays null, and the methods below that read cam would then fail.
        if (getArguments() != null) {
            int camId = getArguments().getInt(PARAM_CAM_ID);
            cam = ContentManager.getSharedInstance().getCam(camId);
        }
    }

    @Override
    protected String getImagesTag()
    {
        // The tag includes the cam id, so image requests for different cams use different tags.
        return "VIEW_MORE_CAUGHT_" + cam.getId();
    }

    @Override
    public String getListTitle()
    {
        return getString(R.string.cam_tab_caught_on_camera);
    }

    @Override
    public List<Video> getItemListContent()
    {
        List<Video> videos = ContentManager.getSharedInstance().getVideosFromIds(cam.getRecentClipsIds());
        return videos;
    }

    @Override
    public Observable<List<Video>> getRequestObservable()
    {
        // Always requests the first 3 clips (offset 0); paging is left to CamCaughtAllFragment.
        return DownloaderManager.getCamDownloader().downloadRecentClips(cam.getId(), 3, 0, true);
    }

    @Override
    public View getViewForItem(Video item)
    {
        return ViewUtils.getThumbViewForVideo(getActivity(), item, getImagesTag());
    }
}
