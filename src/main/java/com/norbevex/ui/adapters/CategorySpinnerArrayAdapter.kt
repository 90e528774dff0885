/*
 * Supplies a list of strings to a spinner, using the platform's simple spinner item layout.
 */
package com.norbevex.ui.adapters

import android.content.Context
import android.widget.ArrayAdapter

class CategorySpinnerArrayAdapter(context: Context, val data: ArrayList<String>) :
        ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, data)
