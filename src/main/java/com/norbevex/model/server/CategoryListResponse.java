/*
 * Holds the category list that a server response carries, on top of BaseResponse's common fields.
 */
package com.norbevex.model.server;

import com.norbevex.model.Category;
import com.garrinix.model.server.BaseResponse;

import java.util.ArrayList;

public class CategoryListResponse extends BaseResponse {

    public ArrayList<Category> categories;
}
