package ru.cg.fias.search.core.server.component.reader;

import java.util.List;

import ru.cg.fias.search.core.server.bean.AddressSphinx;
import ru.cg.fias.search.core.server.sphinx.SphinxClient;
import ru.cg.fias.search.core.server.sphinx.SphinxException;

public class HouseAddressReader extends AbstractSphinxReader<AddressSphinx> {
	
	/**
	 * Конструктор по умолчанию.
	 */
	public HouseAddressReader() {
		index = "houses";
	}
	
	/**
	 * Выполняет поиск адреса согласно заданным аргументам.
	 * @param address строка адреса.
	 * @param addressObjectId id внутреннего объекта.
	 * @return {@link List}<{@link AddressSphinx}> список адресов, найденых по запросу.
	 * @throws SphinxException
	 */
	public List<AddressSphinx> search(String address, Long addressObjectId) throws SphinxException {
		SphinxClient client = getDefaultClient();
		// A null addressObjectId throws NullPointerException at longValue().
		client.SetFilter("address_object_id", addressObjectId.longValue(), false);
		return search(client, address);
	}

    public List<AddressSphinx> search(String str, Object... objects) throws SphinxException {
        // Accepts exactly one Long argument. Anything else throws IllegalArgumentException.
        if(objects.length==1 && objects[0] instanceof Long){
            return search(str, (Long)objects[0]);
        }
        throw new IllegalArgumentException("objects[0] instance of Long");
    }

}
