/*
 * Loads one article's Folio.xml manifest from the article's root directory and merges the parsed
 * descriptor into the article. The constructor stores the article and binding direction, and makes
 * the article the operation's owner. Injection must supply the file, stream and reader helpers
 * before doWork runs. doWork builds the manifest path, opens it through StreamFactory, and passes
 * the stream, root and binding flag to FolioXmlReader. It then applies the result with updateWith.
 * A missing manifest or a reader error is logged and rethrown.
 */
package pl.evdedex.szpilki.smartfon.model.operation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URISyntaxException;

import javax.inject.Inject;

import pl.evdedex.szpilki.smartfon.debug.log.DpsLog;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLogCategory;
import pl.evdedex.szpilki.smartfon.foliomodel.parser.FolioReaderException;
import pl.evdedex.szpilki.smartfon.foliomodel.parser.FolioXmlReader;
import pl.evdedex.szpilki.smartfon.model.Article;
import pl.evdedex.szpilki.smartfon.model.vo.ArticleDescriptor;
import pl.evdedex.szpilki.smartfon.persistence.PersistenceManager;
import pl.evdedex.szpilki.smartfon.utils.FileUtils;
import pl.evdedex.szpilki.smartfon.utils.factories.StreamFactory;
import pl.evdedex.szpilki.smartfon.utils.operation.Operation;

public class ArticleParse extends Operation<Void>
{
    /**
     * Dependencies
     */
    @Inject
    FileUtils _fileUtils;

    @Inject
    FolioXmlReader _folioXmlReader;

    @Inject
    PersistenceManager _persistenceManager;

    @Inject
    StreamFactory _streamFactory;

    /**
     * Ctor
     */
    public ArticleParse(final Article article, final boolean isRightBinding)
    {
        super(true);
        _article = article;
        _isRightBinding = isRightBinding;
        setOwner(article);
    }

    @Override
    public void doWork() throws FileNotFoundException, URISyntaxException, FolioReaderException, Throwable
    {
        try
        {
            final File articleRoot = _article.getRoot();
            // The path is the root's absolute path plus the platform separator, so a root of
            // /data/a1 on Unix yields /data/a1/Folio.xml.
            final File manifestFile = _fileUtils.createFile(articleRoot.getAbsolutePath() + File.separatorChar + "Folio.xml");
            final InputStream inputStream = _streamFactory.createFileInputStream(manifestFile);

            final ArticleDescriptor articleDescriptor = _folioXmlReader.readArticleFolioXml(inputStream, articleRoot, _isRightBinding);
            // The descriptor is applied under the operation's inherited _key.
            _article.updateWith(_key, articleDescriptor);
        }
        catch (FileNotFoundException e)
        {
            // Both handlers rethrow, so the failure still ends the operation. FolioParse reads
            // such a failure back through getThrowable after run and rethrows it.
            DpsLog.e(DpsLogCategory.FOLIO_PROCESSING, e, "Article manifest was not found %s", (Object) null);
            throw e;
        }
        catch (FolioReaderException e)
        {
            DpsLog.e(DpsLogCategory.FOLIO_PROCESSING, e, "Exception thrown while reading folio.");
            throw e;
        }
    }

    /**
     * Should the article contents reflect a right binding (right to left interaction) or not?
     */
    boolean _isRightBinding = false;

    /**
     * The article whose manifest is parsed; set once in the constructor.
     */
    private Article _article;


}
