package pl.evdedex.szpilki.smartfon.model.operation;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.PriorityBlockingQueue;

import javax.inject.Inject;

import net.jcip.annotations.GuardedBy;

import pl.evdedex.szpilki.smartfon.debug.log.DpsLog;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLogCategory;
import pl.evdedex.szpilki.smartfon.library.operation.PartDownload;
import pl.evdedex.szpilki.smartfon.model.Article;
import pl.evdedex.szpilki.smartfon.model.Folio;
import pl.evdedex.szpilki.smartfon.model.PropertyChange;
import pl.evdedex.szpilki.smartfon.model.ScrollPosition;
import pl.evdedex.szpilki.smartfon.signal.ChangeSignalMessage;
import pl.evdedex.szpilki.smartfon.signal.Signal;
import pl.evdedex.szpilki.smartfon.signal.collection.SignalingList;
import pl.evdedex.szpilki.smartfon.utils.factories.OperationFactory;
import pl.evdedex.szpilki.smartfon.utils.operation.Operation;
import pl.evdedex.szpilki.smartfon.utils.operation.OperationState;

/**
 * Parses all articles of a folio. First parses the articles visible on screen, based on an order of priority.
 */
public class FolioParse extends Operation<FolioParse.Progress>
{
    /**
     * Dependencies
     */
    @Inject
    OperationFactory _operationFactory;

    /**
     * Ctor
     * @param folio
     * @param initialArticleIndex
     */
    public FolioParse(final Folio folio, int initialArticleIndex)
    {
        super(false);

        // This operation is cancelable but not pausable.
        _isPausable = false;
        _isCancelable = true;
        _isDeterminate = true;

        _folio = folio;
        // Not range-checked here; an out-of-range index is replaced by 0 only when the first queue
        // is built.
        _currentArticleIndex = initialArticleIndex;

        setOwner(_folio);
    }

    public String getFolioId()
    {
        return _folio.getId();
    }

    @Override
    public void doWork() throws Throwable
    {
        final boolean rightBinding = _folio.isRightBinding();

        // Create priority list of articles to parse
        synchronized (_lock)
        {
            // Null means the folio has no articles, the only case that skips the parse loop.
            _articleQueue = buildPrioritizedArticleList(_folio.getArticles(), _currentArticleIndex, rightBinding);
        }

        if (_articleQueue == null)
        {
            DpsLog.d(DpsLogCategory.FOLIO_PROCESSING, "Folio parse with no articles is meaningless. Aborting.");
            return;
        }
        else
        {
            try
            {
                // Listen for the current article changing.
                _folio.getScrollPositionChangedSignal().add(_folioChangeHandler);

                DpsLog.d(DpsLogCategory.FOLIO_PROCESSING,
                        "LazyFolios: Starting parse of %d articles, current article index = %d",
                        _articleQueue.size(), _currentArticleIndex);


                boolean isFirst = true;
                // Keeps running while any article is still waiting for installation, even with an
                // empty queue; such articles come back into the queue through the signal handlers.
                while (!_articleQueue.isEmpty() || !_needToBeInstalled.isEmpty())
                {
                    // If we've been canceled, let's terminate now.
                    checkForInterruption(true);

                    // Until the first wait for an article, reprioritize the queue if a new article has been
                    // selected; otherwise just go on with the next iteration.
                    synchronized (_lock)
                    {
                        if (_needToReprioritize)
                        {
                            _needToReprioritize = false;
                            // The flag is cleared before this check, so a focus change seen after
                            // the first wait, or with one article or none left, is dropped rather
                            // than deferred.
                            if (!isFirst || _articleQueue.size() <= 1)
                            {
                                continue;
                            }
                            DpsLog.d(DpsLogCategory.FOLIO_PROCESSING,
                                                       "LazyFolios: Reprioritizing parse of %d articles, current article index = %d",
                                                       _articleQueue.size(), _currentArticleIndex);
                            // Drains the old queue into a new one whose comparator is centred on
                            // the new index.
                            _articleQueue = reprioritizeArticleList(_articleQueue, _currentArticleIndex, rightBinding);
                        }
                    }
                    // Get the next article to parse
                    Article nextArticle = _articleQueue.poll();
                    if (nextArticle == null)
                    {
                        // If there are no more currently installed articles then wait until one or all become available
                        synchronized (_lock)
                        {
                            // Woken by a handler re-adding an article, or by cancel or suspend
                            // changing the state; the loop rechecks the condition after every
                            // wakeup.
                            while (_articleQueue.size() == 0 && this.getState().equals(OperationState.ACTIVE))
                            {
                                _lock.wait();
                            }                            
                        }
                        // From here on, focus changes no longer rebuild the queue order.
                        isFirst = false;
                        continue;
                    }

                    // If the manifest hasn't yet been read...
                    if (!nextArticle.isArticleManifestLoaded())
                    {
                        // If the article is installed and no operation is changing its state then parse it now, else
                        // keep waiting.
                        if (nextArticle.isInstalled() && nextArticle.getCurrentStateChangingOperation() == null)
                        {
                            parseArticle(nextArticle);
                        }
                        else
                        {
                            // Register first, then recheck: an install finishing between the first
                            // check and registration would send no signal, leaving the article in
                            // the waiting set and the loop blocked until cancel or suspend.
                            addSignalHandler(nextArticle);

                            // Doing our own double-checked locking on this article to make sure we didn't just
                            // miss the last second changes.
                            if (nextArticle.isInstalled() && nextArticle.getCurrentStateChangingOperation() == null)
                            {
                                removeSignalHandler(nextArticle);
                                parseArticle(nextArticle);
                            }
                        }
                    }
                }
            }
            catch (Throwable t)
            {
                if (t instanceof CancellationException)
                {
                    DpsLog.d(DpsLogCategory.FOLIO_PROCESSING, "FolioParse operation cancaled.");
                }
                else if (t instanceof SuspensionException)
                {
                    DpsLog.d(DpsLogCategory.FOLIO_PROCESSING, "FolioParse operation suspended.");
                }

                // Rethrow
                throw t;
            }
            finally
            {
                // Be sure to remove the use of signals.
                _folio.getScrollPositionChangedSignal().remove(_folioChangeHandler);
                synchronized (_lock)
                {
                    // The article's operation may have changed since addSignalHandler attached a
                    // handler, so a running download's handler and the article's both go.
                    for (Article article : _needToBeInstalled)
                    {
                        Operation operation = article.getCurrentStateChangingOperation();
                        if(operation instanceof PartDownload)
                        {
                            PartDownload download = (PartDownload)operation;
                            download.getRemovedSignal().remove(_partDownloadDoneHandler);
                            article.getChangedSignal().remove(_changeHandler);
                        }
                        else
                        {
                            article.getChangedSignal().remove(_changeHandler);
                        }
                    }
                     _needToBeInstalled.clear();
                }
            }
        }
        DpsLog.d(DpsLogCategory.FOLIO_PROCESSING, "LazyFolios: All done.");
    }
    
    @Override
    public boolean cancel()
    {
        // Only a successful cancel wakes the waiting loop; it then sees a non-ACTIVE state, leaves
        // the wait and stops at checkForInterruption.
        if (super.cancel())
        {
            synchronized (_lock)
            {
                _lock.notify();
            }
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public boolean suspend()
    {
        // Same wake-up as cancel, so a suspended parse does not stay blocked in the wait.
        if (super.suspend())
        {
            synchronized (_lock)
            {
                _lock.notify();
            }

            return true;
        }
        else
        {
            return false;
        }
    }
    
    

    @SuppressWarnings("boxing")
    private void parseArticle(Article nextArticle) throws Throwable
    {
        // Parse the article.
        DpsLog.d(DpsLogCategory.FOLIO_PROCESSING, "LazyFolios: About to parse %d (%s)", nextArticle.getIndex(), nextArticle.getId());
        ArticleParse operation = _operationFactory.createArticleParseOperation(nextArticle, _folio.isRightBinding());
        // Runs synchronously on this thread; a failure is captured rather than thrown, so it is
        // rethrown here to abort the whole folio parse.
        operation.run();
        Throwable exception = operation.getThrowable();
        if (exception != null)
            throw exception;

        // An article whose orientations differ from the folio's aborts the parse after its
        // manifest has been loaded.
        if (_folio.getSupportedOrientations() != nextArticle.getOrientations())
            throw new IllegalStateException("Folio contains articles that do not support all of the folio's " +
                    "orientations!");
        
        // Report progress for the parsed article.
        updateProgress(new Progress(nextArticle));
    }

    private void addSignalHandler(Article article)
    {
        // Being in this set keeps the parse loop alive while the article may still be re-queued.
        _needToBeInstalled.add(article);

        Operation operation = article.getCurrentStateChangingOperation();
        if(operation instanceof PartDownload)
        {
            PartDownload partDownload = (PartDownload)operation;
            partDownload.getRemovedSignal().addOnce(_partDownloadDoneHandler);
        }
        else
        {
            article.getChangedSignal().add(_changeHandler);
        }
    }

    private void removeSignalHandler(Article article)
    {
        _needToBeInstalled.remove(article);
        // Only the changed-signal handler is removed here.
        article.getChangedSignal().remove(_changeHandler);
    }

    static PriorityBlockingQueue<Article> buildPrioritizedArticleList(final SignalingList<Article> articles,
            final int initialArticleIndex, final boolean isRightToLeft)
    {
        int numArticles = articles.size();
        if (numArticles < 1)
            return null;

        // Ensure set start article index is within bounds; otherwise, start at the first article.
        final int startIndex =
                ((initialArticleIndex < 0) || initialArticleIndex >= numArticles) ? 0 : initialArticleIndex;

        final Comparator<Article> order = new WindowThenRemainderOrder(startIndex, isRightToLeft);
        PriorityBlockingQueue<Article> articleQueue = new PriorityBlockingQueue<Article>(numArticles, order);
        for (int i = 0; i < numArticles; i++)
            articleQueue.add(articles.get(i));
        return articleQueue;
    }

    static PriorityBlockingQueue<Article> reprioritizeArticleList(final PriorityBlockingQueue<Article> articles,
        final int initialArticleIndex, final boolean isRightToLeft)
    {
        int numArticles = articles.size();
        // Unlike the initial build, the index is not clamped here.
        final Comparator<Article> order = new WindowThenRemainderOrder(initialArticleIndex, isRightToLeft);
        PriorityBlockingQueue<Article> articleQueue = new PriorityBlockingQueue<Article>(numArticles, order);
        articles.drainTo(articleQueue);
        return articleQueue;
    }
    
    /**
     * The article index around the current article which will be prioritized.
     */
    private static final int ARTICLE_PRIORITY_WINDOW_SIZE = 3;
    
    /**
     * Captures the priority scheme for deciding which articles to parse first upon entry to the folio. This scheme will
     * fill the priority window around the initial article first. Then will proceed
     * to fill other articles which are not in the priority window. If no article is selected, will prioritize as you'd
     * expect from a standard for(int i = ... ) forward iteration.
     */
    private static final class WindowThenRemainderOrder implements Comparator<Article>
    {
        final int _initialArticleIndex;
        final boolean _isRightToLeft;

        WindowThenRemainderOrder(int initialArticleIndex, boolean isRightToLeft)
        {
            _initialArticleIndex = initialArticleIndex;
            _isRightToLeft = isRightToLeft;
        }

        /**
         * Example, initial index 5, window 3, left to right: 5, then 6, 7, 8, then 4, 3, 2, then
         * 9, 10 and onward, then 1, 0. Right to left: 5, 4, 3, 2, 6, 7, 8, then later articles
         * farthest first, then 0, 1.
         */
        @Override
        public int compare(Article article1, Article article2)
        {
            int index1 = article1.getIndex();
            int index2 = article2.getIndex();

            // If the initial article index matches either, always return it as first priority (more action-able).
            if (index1 == _initialArticleIndex)
                return -1;
            if (index2 == _initialArticleIndex)
                return 1;

            int distance1 = Math.abs(index1 - _initialArticleIndex);
            int distance2 = Math.abs(index2 - _initialArticleIndex);

            boolean isAfter1 = index1 > _initialArticleIndex;
            boolean isAfter2 = index2 > _initialArticleIndex;

            // Only consider the priority window when the initial article is not the first one.
            if (_initialArticleIndex > 0)
            {
                boolean is1InWindow = distance1 <= ARTICLE_PRIORITY_WINDOW_SIZE;
                boolean is2InWindow = distance2 <= ARTICLE_PRIORITY_WINDOW_SIZE;

                if (is1InWindow)
                {
                    if (!is2InWindow)
                        return -1; // 1 >2

                    // Else, if they are both in the priority window then consider which side of the current article
                    // they are on and then baseline distance.
                    else
                    {
                        if (isAfter1 != isAfter2)
                        {
                            if (_isRightToLeft)
                                return (isAfter1 ? 1 : -1);
                            else
                                return (isAfter1 ? -1 : 1);
                        }
                        else if (distance1 < distance2)
                            return -1;
                        return 1;
                    }
                }
                else if (is2InWindow)
                    return 1;
            }

            // They might be both after or both before the current article index; in both cases, order them by
            // distance from the current article (farthest first for right to left).
            if ((isAfter1 && isAfter2) || (!isAfter1 && !isAfter2))
            {
                if (_isRightToLeft)
                    return (distance1 < distance2) ? 1 : -1;
                if (distance1 < distance2)
                    return -1;
                return 1;
            }
            // Else prioritize the article *after* the current article.
            else
            {
                if (isAfter1 && !isAfter2)
                    return -1;
                else
                    return 1;
            }
        }
    }

    @SuppressWarnings("boxing")
    private final Signal.Handler<ChangeSignalMessage<ScrollPosition>> _folioChangeHandler = new Signal.Handler<ChangeSignalMessage<ScrollPosition>>()
    {
        @Override
        public void onDispatch(ChangeSignalMessage<ScrollPosition> message)
        {
            // Runs on the signal's dispatch thread; it only records the index and flag, and the
            // parse loop does the reordering.
            int newArticleIndex = message.getNewValue().getFocusIndex();
            synchronized (_lock)
            {
                if (_currentArticleIndex != newArticleIndex)
                {
                    _currentArticleIndex = newArticleIndex;
                    _needToReprioritize = true;
                }
            }
        }
    };

    private final Signal.Handler<List<PropertyChange<Article>>> _changeHandler = new Signal.Handler<List<PropertyChange<Article>>>()
    {
        @Override
        public void onDispatch(List<PropertyChange<Article>> changes)
        {
            for (PropertyChange<Article> change : changes)
            {
                // Only a change of the state-changing operation can mean installation finished;
                // other property changes are ignored.
                if (change.getPropertyName().equals("currentStateChangingOperation"))
                {
                    Article article = change.getChangedObject();
                    // If still not installed, the article stays in the waiting set and the handler
                    // stays attached.
                    if (article.isInstalled())
                    {
                        synchronized (_lock)
                        {
                            _articleQueue.add(article);
                            removeSignalHandler(article);
                            // Wakes the parse loop if it is blocked waiting for an installed
                            // article.
                            _lock.notify();
                        }
                    }
                }
            }
        }
    };

    private Signal.Handler<Operation<PartDownload.Progress>> _partDownloadDoneHandler = new Signal.Handler<Operation<PartDownload.Progress>>()
    {
        @Override
        public void onDispatch(Operation<PartDownload.Progress> partDownloadOperation)
        {
            // The cast assumes the download's owner is an Article.
            Article article = (Article)partDownloadOperation.getOwner();
            if (article.isInstalled())
            {
                synchronized (_lock)
                {
                    _articleQueue.add(article);
                    removeSignalHandler(article);
                    _lock.notify();
                }
            }
            else
            {
                // The download ended without installing it: wait for whatever installs it later.
                article.getChangedSignal().add(_changeHandler);
            }
        }
    };

    /**
     * The folio whose articles' contents will be parsed.
     */
    private final Folio _folio;

    /**
     * The current article index.
     */
    @GuardedBy("_lock")
    private volatile int _currentArticleIndex;
    
    /**
     * Queue of articles that need to have their contents loaded. Articles will be added back to this queue as they
     * become installed. Multiple threads may alter this queue.
     */
    PriorityBlockingQueue<Article> _articleQueue = null;
    


    /**
     * The list of articles in the folio which are not yet renderable.
     */
    private Set<Article> _needToBeInstalled = Collections.synchronizedSet(new HashSet<Article>());

    /**
     * Lock for synchronizing on the current article index.
     */
    private final Object _lock = new Object();
    
    
    /**
     * Set by the scroll handler; read and cleared by the parse loop.
     */
    @GuardedBy("_lock")
    private boolean _needToReprioritize = false;
    
    /**
     * Progress payload: the article just parsed, reported once per parsed article.
     */
    public static final class Progress
    {
        private Article _article;

        Progress(Article article)
        {
            _article = article;
        }

        public Article getArticle()
        {
            return _article;
        }
    }
}
