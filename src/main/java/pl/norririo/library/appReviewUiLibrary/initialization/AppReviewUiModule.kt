package pl.norririo.library.appReviewUiLibrary.initialization

import org.koin.core.module.Module
import org.koin.dsl.module
import pl.norririo.library.appReviewLibrary.review.ReviewFactory

object AppReviewUiModule {
    /** The review factory that the app initialised, for the screens that ask for a review. */
    operator fun invoke(): Module = module {
        single { ReviewFactory.current }
    }
}
