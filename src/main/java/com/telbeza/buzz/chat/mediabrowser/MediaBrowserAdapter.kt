/*
 * Gives ViewPager2 one MediaBrowserFragment per media type and forwards filter queries to them.
 * Each fragment is built from its position, the group flag, the opponent id and the database type
 * at that position.
 */
package com.telbeza.buzz.chat.mediabrowser

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class MediaBrowserAdapter(
    private val activity: AppCompatActivity,
    private val titles: ArrayList<String>,
    private val dbMediaTypes: ArrayList<String>,
    private val isGroup: Boolean?,
    private val opponentId: String?
) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int {
        return titles.size
    }

    private val fragmentMap: HashMap<Int, Fragment?> = HashMap()

    /**
     * Caches the first fragment made for a position, so later calls return that same instance and
     * filterQuery can reach it.
     */
    override fun createFragment(position: Int): Fragment {
        if (!fragmentMap.containsKey(position)) {
            val fragment = MediaBrowserFragment.getInstance(position, isGroup, opponentId, dbMediaTypes[position])
            fragmentMap[position] = fragment
        }
        return fragmentMap[position]!!
    }
    fun filterQuery(query: String?) {
        for (position in 0 until itemCount) {
            // Falls back to a lookup by the pager's "f" plus item id tag when the fragment is not
            // in the map.
            val fragment = fragmentMap[position]
                ?: activity.supportFragmentManager.findFragmentByTag("f${getItemId(position)}")
            // Skips missing fragments and those without a view yet.
            if (fragment is MediaBrowserFragment && fragment.view != null) {
                fragment.filterQuery(query)
            }
        }
    }
}
