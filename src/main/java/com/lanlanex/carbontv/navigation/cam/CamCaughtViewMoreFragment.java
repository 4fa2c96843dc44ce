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

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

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

        if (getArguments() != null) {
            int camId = getArguments().getInt(PARAM_CAM_ID);
            cam = ContentManager.getSharedInstance().getCam(camId);

            // When the cam is not cached it is downloaded. onNext stores it and refreshes the
            // view through configureViewInfo.
            if (cam == null) {
                DownloaderManager.getCamDownloader().downloadCam(camId)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Cam>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(Cam c) {
                                cam = c;
                                configureViewInfo();
                            }
                        });
            }
        }
    }

    @Override
    protected String getImagesTag()
    {
        // The tag includes the cam id, so image requests for different cams use different tags.
        // Built from the arguments, so it works before the cam has loaded.
        return "VIEW_MORE_CAUGHT_" + getArguments().getInt(PARAM_CAM_ID);
    }

    @Override
    public String getListTitle()
    {
        return getString(R.string.cam_tab_caught_on_camera);
    }

    @Override
    public List<Video> getItemListContent()
    {
        // Empty until the cam is available.
        if (cam != null) {
            return ContentManager.getSharedInstance().getVideosFromIds(cam.getRecentClipsIds());
        }
        return new ArrayList<Video>();
    }

    @Override
    public Observable<List<Video>> getRequestObservable()
    {
        // Always requests the first 3 clips (offset 0); paging is left to CamCaughtAllFragment.
        // Nothing is requested until the cam is loaded, as the clips are added to its list.
        if (cam == null) {
            return Observable.empty();
        }
        return DownloaderManager.getCamDownloader().downloadRecentClips(cam.getId(), 3, 0, true);
    }

    @Override
    public View getViewForItem(Video item)
    {
        return ViewUtils.getThumbViewForVideo(getActivity(), item, getImagesTag());
    }
}
