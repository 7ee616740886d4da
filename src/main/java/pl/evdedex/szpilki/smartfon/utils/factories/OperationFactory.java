/*
 * Gives callers ready-to-run folio and article parse operations. Both factory methods pass the new
 * operation through prepare, which relies on the ObjectGraph this factory was given.
 */
package pl.evdedex.szpilki.smartfon.utils.factories;

import dagger.ObjectGraph;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.szpilki.smartfon.model.Article;
import pl.evdedex.szpilki.smartfon.model.Folio;
import pl.evdedex.szpilki.smartfon.model.operation.ArticleParse;
import pl.evdedex.szpilki.smartfon.model.operation.FolioParse;
import pl.evdedex.szpilki.smartfon.utils.operation.Operation;

/**
 * Creates the model's operations: builds each, injects its members, then calls postConstruct().
 */
@Singleton
public class OperationFactory {

    private final ObjectGraph _graph;

    @Inject
    public OperationFactory(ObjectGraph graph) {
        _graph = graph;
    }

    public FolioParse createFolioParseOperation(Folio folio, int initialArticleIndex) {
        return prepare(new FolioParse(folio, initialArticleIndex));
    }

    public ArticleParse createArticleParseOperation(Article article, boolean isRightBinding) {
        return prepare(new ArticleParse(article, isRightBinding));
    }

    private <T extends Operation<?>> T prepare(T operation) {
        // Injection comes before postConstruct, so any injected member that postConstruct reads is
        // already set.
        _graph.inject(operation);
        operation.postConstruct();
        return operation;
    }
}
