/*
 * Wraps a VideoView that fills the frame and ties its playback to the overlay lifecycle. load()
 * sets the video source once and registers the view with the media playback manager; both near and
 * in view trigger it. onExitFar stops playback, unregisters the view and clears _loaded, so the
 * next near loads again. play and pause do nothing until a source is loaded, so a tap or autostart
 * before that has no effect. The lifecycle delegate receives each event after this view's own
 * work, and calls back onAutoStart.
 */
package pl.evdedex.szpilki.smartfon.content.overlays;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.io.File;

import javax.inject.Inject;

import pl.evdedex.szpilki.smartfon.MainApplication;
import pl.evdedex.szpilki.smartfon.content.IContent;
import pl.evdedex.szpilki.smartfon.content.MediaPlaybackManager;
import pl.evdedex.szpilki.smartfon.content.overlays.binding.OverlayBindingActionService;
import pl.evdedex.szpilki.smartfon.foliomodel.Overlay;
import pl.evdedex.szpilki.smartfon.foliomodel.VideoOverlay;
import pl.evdedex.szpilki.smartfon.folioview.model.VideoOverlayViewModel;
import pl.evdedex.szpilki.smartfon.model.Article;
import pl.evdedex.szpilki.smartfon.model.Orientation;
import pl.evdedex.szpilki.smartfon.utils.ActivityLifecycleService;
import pl.evdedex.szpilki.smartfon.utils.concurrent.BackgroundExecutor;
import pl.evdedex.szpilki.smartfon.utils.concurrent.ThreadUtils;

/**
 * Plays the video of a video overlay: a tap plays or pauses it, autoStart plays it autoStartDelay
 * ms after it is in view and focused; the media playback manager pauses it when the reader pauses.
 */
public class VideoOverlayView extends FrameLayout implements IContent, IOverlayView {
    @Inject
    BackgroundExecutor _executor;
    @Inject
    ThreadUtils _threadUtils;
    @Inject
    MediaPlaybackManager _mediaPlaybackManager;

    private final Article _article;
    private final VideoOverlayViewModel _viewModel;
    private final VideoView _videoView;
    private final OverlayLifecycleDelegate _lifecycleDelegate;
    /**
     * True from load() until onExitFar. It makes load idempotent and keeps play() from starting a
     * VideoView that has no source.
     */
    private boolean _loaded = false;

    public VideoOverlayView(Context context, Article article, VideoOverlayViewModel viewModel, Orientation orientation,
            OverlayBindingActionService bindingService, ActivityLifecycleService activityLifecycleService) {
        super(context);
        // Injection must run before _executor is read when the delegate is built below; moved
        // later, it would hand the delegate a null executor.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _article = article;
        _viewModel = viewModel;
        _videoView = new VideoView(context);
        addView(_videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        VideoOverlay overlay = viewModel.getData();
        // The delegate is given the background executor, so onAutoStart is posted to the UI thread
        // before touching the VideoView.
        _lifecycleDelegate = new OverlayLifecycleDelegate(this, bindingService, overlay.autoStart, overlay.autoStartDelay, _executor, activityLifecycleService) {
            @Override
            public void onAutoStart() {
                _threadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        play();
                    }
                });
            }
        };
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_videoView.isPlaying()) {
                    pause();
                } else {
                    // A tap on a stopped or paused video tells the delegate about the manual
                    // start, then plays. If nothing is loaded yet, play() does nothing and only
                    // the delegate learns of the tap.
                    _lifecycleDelegate.manuallyStart();
                    play();
                }
            }
        });
    }

    private void play() {
        if (_loaded) {
            _videoView.start();
        }
    }

    private void pause() {
        // The isPlaying check makes pausing an idle or already paused video a no-op.
        if (_loaded && _videoView.isPlaying()) {
            _videoView.pause();
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public Article getArticle() {
        return _article;
    }

    @Override
    public Overlay getData() {
        return _viewModel.getData();
    }

    @Override
    public void onInView() {
        load();
        _lifecycleDelegate.onInView();
    }

    @Override
    public void onNear(int downloadPriority) {
        load();
        _lifecycleDelegate.onNear(downloadPriority);
    }

    @Override
    public void onFar(int downloadPriority) {
        // Far only pauses; the source stays set and registered until onExitFar.
        pause();
        _lifecycleDelegate.onFar(downloadPriority);
    }

    @Override
    public void onExitFar() {
        pause();
        _lifecycleDelegate.onExitFar();
        // Only a loaded view was registered, so unregistering here stays paired with the register
        // call in load().
        if (_loaded) {
            _videoView.stopPlayback();
            _mediaPlaybackManager.unregister(_videoView);
            _loaded = false;
        }
    }

    @Override
    public void onFocus() {
        _lifecycleDelegate.onFocus();
    }

    @Override
    public void onUnfocus() {
        pause();
        _lifecycleDelegate.onUnfocus();
    }

    private void load() {
        if (!_loaded) {
            Uri url = _viewModel.getData().url;
            _videoView.setVideoURI(url.getScheme() == null ? Uri.fromFile(new File(_article.getRoot(), url.getPath())) : url);
            _mediaPlaybackManager.register(_videoView);
            _loaded = true;
        }
    }
}
