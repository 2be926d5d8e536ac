/*
 * Address search hit: a SearchSphinxResult subtype with no added members, used as the bean type by
 * the address readers.
 */
package ru.cg.fias.search.core.server.bean;

public class AddressSphinx extends SearchSphinxResult {
}
