// Stands in for the maker's common library (not served): one library category (key, shown, can move).
package allen.town.focus_common.model

class CategoryInfo(val category: String, var isVisible: Boolean, var isMovable: Boolean)
