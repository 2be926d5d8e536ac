/*
 * Address query converter that adds nothing to BaseConverter's comma-separated exact-or-prefix
 * conversion.
 */
package ru.cg.fias.search.core.server.component.converter;

public class AddressConverter extends BaseConverter{
}
