/*
 * Shows a list of discard history records and reports the chosen record to the hosting activity,
 * but only if that activity implements OnHistoryItemClickListener. The records arrive as a
 * serialized argument built by newInstance, are read back in onCreate, and are handed to
 * HistoryListAdapter in onViewCreated. One second after the view is created, the first record is
 * reported automatically, unless the user taps a row before then; the tap cancels that delayed
 * callback, and onDestroyView cancels it too. The highlight is drawn by the adapter, which this
 * fragment keeps in step through selectedPosition.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history.discard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import cn.valririo.www.vo.DiscardHistory

class DiscardHistoryListFragment : Fragment() {
    interface OnHistoryItemClickListener {
        fun onHistoryItemClick(history: DiscardHistory)
    }

    private lateinit var recyclerView: RecyclerView
    private var historyList: List<DiscardHistory> = emptyList()
    private var selectedPosition = 0
    private var listener: OnHistoryItemClickListener? = null
    private lateinit var adapter: HistoryListAdapter
    /**
     * Kept as a single instance so that removeCallbacks can cancel exactly the callback that
     * onViewCreated posts.
     */
    private val selectFirst = Runnable { selectFirstItem() }

    companion object {
        private const val ARG_HISTORY_LIST = "history_list"

        fun newInstance(historyList: List<DiscardHistory>): DiscardHistoryListFragment {
            val fragment = DiscardHistoryListFragment()
            val args = Bundle().apply {
                // Copied into an ArrayList because putSerializable needs a Serializable value and
                // the List interface is not one.
                putSerializable(ARG_HISTORY_LIST, ArrayList(historyList))
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no argument, historyList stays empty: the list shows no rows and selectFirstItem
        // reports nothing.
        arguments?.getSerializable(ARG_HISTORY_LIST)?.let {
            @Suppress("UNCHECKED_CAST")
            historyList = it as ArrayList<DiscardHistory>
        }
        // When the activity does not implement the interface, taps still move the highlight but
        // nobody is told.
        if (activity is OnHistoryItemClickListener) {
            listener = activity as OnHistoryItemClickListener
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_discard_history_list, container, false)
        recyclerView = view.findViewById(R.id.recyclerView)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // The lambda only runs on a click, after adapter has been assigned, so referring to
        // adapter inside it is fine. Removing selectFirst first means a tap inside the first
        // second is not followed by a report of row 0.
        adapter = HistoryListAdapter(historyList, selectedPosition) { history, position ->
            recyclerView.removeCallbacks(selectFirst)
            selectedPosition = position
            adapter.updateSelection(selectedPosition)
            listener?.onHistoryItemClick(history)
        }
        
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        
        ContextCompat.getDrawable(requireContext(), R.drawable.divider)
            ?.let { recyclerView.addItemDecoration(DividerItemDecoration(it)) }
            
        // 延迟执行选中第一项
        recyclerView.postDelayed(selectFirst, 1000)
    }

    /**
     * Reports the record without moving the highlight; because selectedPosition starts at 0, the
     * first row is already highlighted unless selectPosition changed it.
     */
    private fun selectFirstItem() {
        if (historyList.isNotEmpty()) {
            listener?.onHistoryItemClick(historyList[0])
        }
    }

    // 更新选中位置的方法
    fun selectPosition(position: Int) {
        // adapter is lateinit, so calling this before onViewCreated throws. The listener is not
        // notified here.
        selectedPosition = position
        adapter.updateSelection(selectedPosition)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the delayed auto-select from firing once the view is gone.
        recyclerView.removeCallbacks(selectFirst)
    }
}
