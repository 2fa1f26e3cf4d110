/*
 * Turns a list of CustomPreset into rows that show each preset's name, and routes row taps and the
 * edit and delete buttons to one PresetActionListener. ListAdapter diffs each submitted list off
 * the main thread using DIFF_CALLBACK and redraws only the rows that changed.
 */
package dialogs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.preset.CustomPreset
import com.rallalio.equalizes.R

/**
 * Lists saved presets by name. Tapping a row picks the preset; its edit and delete buttons report
 * the matching PresetMenuItem.
 */
class PresetListAdapter(private val listener: PresetActionListener) :
    ListAdapter<CustomPreset, PresetListAdapter.PresetViewHolder>(DIFF_CALLBACK) {

    /**
     * Looks each child view up once per inflated row, so binding only sets text and listeners.
     */
    class PresetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.preset_name)
        val editButton: ImageButton = itemView.findViewById(R.id.edit_button)
        val deleteButton: ImageButton = itemView.findViewById(R.id.delete_button)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PresetViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_custom_preset, parent, false)
        return PresetViewHolder(view)
    }

    override fun onBindViewHolder(holder: PresetViewHolder, position: Int) {
        // Listeners are set again on every bind because holders are reused; each lambda captures
        // this position's preset, so a recycled row reports its current preset.
        val preset = getItem(position)
        holder.name.text = preset.presetName
        holder.itemView.setOnClickListener { listener.onPresetSelected(preset) }
        holder.editButton.setOnClickListener {
            listener.onPresetMenuItemSelected(preset, PresetMenuItem.EDIT)
        }
        holder.deleteButton.setOnClickListener {
            listener.onPresetMenuItemSelected(preset, PresetMenuItem.DELETE)
        }
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CustomPreset>() {
            // The same presetId means the same row, so an edited preset is redrawn in place rather
            // than removed and inserted.
            override fun areItemsTheSame(oldItem: CustomPreset, newItem: CustomPreset): Boolean =
                oldItem.presetId == newItem.presetId

            // CustomPreset.equals compares every stored setting and the name.
            override fun areContentsTheSame(oldItem: CustomPreset, newItem: CustomPreset): Boolean =
                oldItem == newItem
        }
    }
}
