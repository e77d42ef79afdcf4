/*
 * Maps each route detail panel to the view that shows it and the button that selects it. Each
 * constant builds a fresh panel view from a Context and looks up its ImageView button by id inside
 * a given root. The view model stores these constants as the active view, and EMPTY marks the
 * hidden panel.
 */
package pl.norririo.treespot.appGuide.map2.cumulative.route.detail.panelViews

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import pl.norririo.treespot.appGuide.R

enum class RouteDetailActiveViewType {

    EMPTY {
        override fun createView(context: Context): RouteDetailEmptyView {
            return RouteDetailEmptyView(context)
        }

        override fun getButtonView(root: ViewGroup): ImageView {
            // The hide button belongs to EMPTY, the state the panel is in while hidden.
            return root.findViewById<ImageView>(R.id.hide_panel_button)
        }
    },

    INFO {
        override fun createView(context: Context): RouteDetailInfoView {
            return RouteDetailInfoView(context)
        }

        override fun getButtonView(root: ViewGroup): ImageView {
            return root.findViewById<ImageView>(R.id.info_panel_button)
        }
    },

    CHART {
        override fun createView(context: Context): RouteDetailChartView {
            return RouteDetailChartView(
                context
            )
        }

        override fun getButtonView(root: ViewGroup): ImageView {
            return root.findViewById<ImageView>(R.id.chart_panel_button)
        }
    },

    NAVIGATION {
        override fun createView(context: Context): RouteDetailNavigationView {
            return RouteDetailNavigationView(context)
        }

        override fun getButtonView(root: ViewGroup): ImageView {
            return root.findViewById<ImageView>(R.id.navigate_panel_button)
        }
    };

    /**
     * Each constant narrows the return type to its concrete view class, while callers going
     * through the enum see only View.
     */
    abstract fun createView(context: Context): View

    /**
     * The root must contain the constant's button id, because each override returns a non-null
     * ImageView.
     */
    abstract fun getButtonView(root: ViewGroup): View
}
