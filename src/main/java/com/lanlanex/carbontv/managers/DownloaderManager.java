/*
 * Builds one downloader per screen area from a single BackEndConnector and ContentManager and
 * exposes them through static getters. Each downloader gets the connector's matching sub-connector
 * and the shared ContentManager. The getters read the most recently constructed instance, so the
 * constructor must have run before any of them is called, and afterwards they return that
 * instance's downloaders.
 */
package com.lanlanex.carbontv.managers;

import com.lanlanex.carbontv.api.BackEndConnector;
import com.lanlanex.carbontv.navigation.cam.CamDownloader;
import com.lanlanex.carbontv.navigation.channel.ChannelDownloader;
import com.lanlanex.carbontv.navigation.home.AppDownloader;
import com.lanlanex.carbontv.navigation.home.HomeScreensDownloader;
import com.lanlanex.carbontv.navigation.network.NetworkDownloader;
import com.lanlanex.carbontv.navigation.search.SearchDownloader;
import com.lanlanex.carbontv.navigation.show.ShowDownloader;

public class DownloaderManager {

    /**
     * Written by each constructor; null before the first one, in which case every getter throws
     * NullPointerException.
     */
    static DownloaderManager instance;

    SearchDownloader searchDownloader;
    HomeScreensDownloader homeDownloader;
    ShowDownloader showDownloader;
    ChannelDownloader channelDownloader;
    NetworkDownloader networkDownloader;
    AppDownloader appDownloader;
    CamDownloader camDownloader;

    /**
     * Creates all seven downloaders eagerly; their order does not matter, as none of them receives
     * another.
     */
    public DownloaderManager(BackEndConnector connector, ContentManager contentManager) {
        instance = this;

        searchDownloader = new SearchDownloader(connector.getSearchConnector(), contentManager);
        homeDownloader = new HomeScreensDownloader(connector.getHomeConnector(), contentManager);
        showDownloader = new ShowDownloader(connector.getShowConnector(), contentManager);
        channelDownloader = new ChannelDownloader(connector.getChannelConnector(), contentManager);
        networkDownloader = new NetworkDownloader(connector.getNetworkConnector(), contentManager);
        appDownloader = new AppDownloader(connector.getAppConnector(), contentManager);
        camDownloader = new CamDownloader(connector.getCamConnector(), contentManager);
    }

    public static AppDownloader getAppDownloader()
    {
       return instance.appDownloader;
    }

    public static SearchDownloader getSearchDownloader() {
        return instance.searchDownloader;
    }

    public static HomeScreensDownloader getHomeScreensDownloader()
    {
        return instance.homeDownloader;
    }

    public static ShowDownloader getShowDownloader() {
        return instance.showDownloader;
    }

    public static ChannelDownloader getChannelDownloader() {
        return instance.channelDownloader;
    }

    public static NetworkDownloader getNetworkDownloader() {
        return instance.networkDownloader;
    }

    public static CamDownloader getCamDownloader() {
        return instance.camDownloader;
    }

}
