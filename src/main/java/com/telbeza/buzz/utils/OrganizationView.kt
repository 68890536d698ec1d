/*
 * A compound view with an organization header, a hide/show button and a RecyclerView of users. The
 * two-argument constructor inflates layout_organization into this view and looks up its children,
 * and every public method depends on those lookups. The button toggles the list through
 * setVisibility, which keeps mShow, the button label and the list's visibility in step.
 */
package com.telbeza.buzz.utils

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.telbeza.buzz.R
import com.telbeza.buzz.models.Group
import com.telbeza.buzz.users.UsersAdapter

class OrganizationView : LinearLayout {
    /**
     * Starts true to match a list that is visible at first; only setVisibility changes it.
     */
    private var mShow = true
    private lateinit var txtOrganization: AppCompatTextView
    private lateinit var btnHideOrganization: AppCompatButton
    private lateinit var rcvOrganization: RecyclerView
    private lateinit var lytOrganizationHeader: LinearLayout
    private var mContext: Context? = null

    /**
     * mContext is set only here. The two-argument constructor used for XML leaves it null.
     */
    constructor(context: Context) : this(context, null) {
        mContext = context
    }

    /**
     * Both constructors run this one, so the child lookups always happen. Because attachToRoot is
     * true, the inflated views go inside this LinearLayout.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.layout_organization, this, true)

        txtOrganization = findViewById(R.id.txt_organization_header)
        btnHideOrganization = findViewById(R.id.btn_hideOrganization)
        rcvOrganization = findViewById(R.id.rcv_organization)
        lytOrganizationHeader = findViewById(R.id.lyt_organization_header)

        btnHideOrganization.setOnClickListener {
            setVisibility(!mShow)
        }
    }

    /**
     * A blank or missing group name falls back to the generic organization string.
     */
    fun setOrganization(organization: Group) {
        var name = organization.groupName
        if (StringHelper.isEmptyOrNull(name))
            name = context.resources.getString(R.string.organization)
        txtOrganization.text = name
    }

    /**
     * This Boolean overload is separate from View.setVisibility(int). It hides only the list,
     * using GONE so the list takes no space, and leaves the header shown.
     */
    fun setVisibility(toShow: Boolean) {
        mShow = toShow

        btnHideOrganization.setText(if (toShow) R.string.hide else R.string.show)
        rcvOrganization.visibility = if (toShow) View.VISIBLE else View.GONE
    }

    fun setRecyclerViewAdapter(adapter: UsersAdapter) {
        rcvOrganization.adapter = adapter
    }

    fun getOrganizationHeaderView(): LinearLayout {
        return lytOrganizationHeader
    }

}
