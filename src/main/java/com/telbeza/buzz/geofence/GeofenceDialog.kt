/*
 * Lists the saved geotifications in an alert dialog. Tapping a row passes its index to
 * onItemSelected, which subclasses override, and then closes the dialog.
 */
package com.telbeza.buzz.geofence

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import com.telbeza.buzz.databinding.DialogGeofenceBinding

open class GeofenceDialog(context: Context) : AlertDialog(context) {

    private lateinit var binding: DialogGeofenceBinding
    private lateinit var mGeofenceAdapter: GeofenceAdapter
    private lateinit var mGeotifications: ArrayList<Geotification>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogGeofenceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The list is read in onCreate, and the adapter is filled from it only here.
        mGeotifications = GeofenceRepository.getSavedGeotifications()

        //Adapter
        mGeofenceAdapter = object : GeofenceAdapter(context) {
            override fun onItemClick(index: Int, item: Geotification) {
                // onItemSelected runs before cancel, so an override runs while the dialog is still
                // open.
                onItemSelected(index)
                cancel()
            }
        }

        //Recyclerview
        binding.rcvMain.adapter = mGeofenceAdapter

        mGeofenceAdapter.addAll(mGeotifications)
    }

    /**
     * Empty by default. Subclasses receive the tapped row's index here.
     */
    open fun onItemSelected(index: Int) {

    }
}
