package pl.norririo.treespot.appGuide.event.detail

import kotlinx.coroutines.launch
import pl.norririo.treespot.appGuide.event.detail.viewData.EventDetailViewResult
import pl.norririo.treespot.guideCommon.item.ItemId

/** Loads the event of [itemId] into the view model's results: loading, then the event or the failure. */
internal class LoadEventAction(private val viewModel: EventDetailViewModel, private val itemId: ItemId) : () -> Unit {

    override fun invoke() {
        viewModel.resultData.value = EventDetailViewResult.LoadingStarted
        viewModel.launch {
            viewModel.resultData.value = try {
                EventDetailViewResult.OnEventLoaded(viewModel.eventRepository.getEventDetail(itemId))
            } catch (e: Exception) {
                EventDetailViewResult.ErrorOccurred(e)
            }
        }
    }
}
