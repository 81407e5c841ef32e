/*
 * Fields every option shares: a key for stored values, a name, a description and a parent key.
 */
package foo.starred.athen.config.data.base

interface IConfigElementData {
    val key: String
    val name: String
    val description: String?
    val parent: String?
}
