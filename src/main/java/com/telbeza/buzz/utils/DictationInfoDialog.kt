/*
 * Shows one DictateItem's audio name, caption tag and caption note in an AlertDialog built from a
 * view-binding layout; the OK button only dismisses it.
 */
package com.telbeza.buzz.utils

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.View

import com.telbeza.buzz.chat.dictate.DictateItem
import com.telbeza.buzz.databinding.DialogDictationInfoBinding

class DictationInfoDialog(private val mContext: Context, private val mItem: DictateItem) :
    AlertDialog(mContext) {

    private lateinit var binding: DialogDictationInfoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setContentView and the text assignments below, so
        // inflation happens first in onCreate.
        binding = mItem.let { DialogDictationInfoBinding.inflate(layoutInflater) }
        setContentView(binding.root as View)

        binding.txtTitle.text = mItem.audioName
        binding.txtSubtitle.text = mItem.audioCaptionTag
        binding.txtMessage.text = mItem.audioCaptionNote

        binding.btnOK.setOnClickListener {
            this.dismiss()
        }
    }

}
