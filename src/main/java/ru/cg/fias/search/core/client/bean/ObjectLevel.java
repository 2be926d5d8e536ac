package ru.cg.fias.search.core.client.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Уровни административных объектов в ФИАС.
 *
 */
public enum ObjectLevel {

	LEVEL_0(0),

	LEVEL_1(1),

	LEVEL_2(2),

	LEVEL_3(3),

	LEVEL_4(4),

	LEVEL_5(5),

	LEVEL_6(6),

	LEVEL_7(7),

	LEVEL_8(8),

	/**
	 * LEVEL_90 and LEVEL_91 carry levels 9 and 10, not 90 and 91. valueOf and getInterval match on
	 * these numbers, never on the constant names.
	 */
	LEVEL_90(9),

	LEVEL_91(10);

	private int level;

	private ObjectLevel(int level) {
		this.level = level;
	}

    public static ObjectLevel getMinLevel() {
        return LEVEL_0;
    }

    public static ObjectLevel getMaxLevel() {
        return LEVEL_91;
    }


	/**
	 * Возвращает {@link ObjectLevel} по значению.
	 * @param level значение уровня.
	 * @return {@link ObjectLevel} или <code>null</code>.
	 */
	public static ObjectLevel valueOf(int level) {
		// This is a linear scan over the eleven constants. Any level outside 0..10 returns null.
		for(ObjectLevel objectLevel : values()) {
			if (objectLevel.level == level) return objectLevel;
		}
		return null;
	}

	/**
	 * Возвращает интервал уровней между двумя уровнями (включительно).
	 * @param minLevel минимальный уровень интервала.
	 * @param maxLevel максимальный уровень интервала.
	 * @return массив целых значений уровней.
	 */
	public static int[] getInterval(ObjectLevel minLevel, ObjectLevel maxLevel) {
		List<ObjectLevel> list = new ArrayList<ObjectLevel>();
		for(ObjectLevel l : values()) {
			// Both ends are inclusive, and a null argument throws NullPointerException. If
			// minLevel is above maxLevel, the array is empty.
			if(l.level >= minLevel.level && l.level <= maxLevel.level) {
				list.add(l);
			}
		}
		int[] array = new int[list.size()];
		for(int i=0; i<list.size(); i++) {
			// For example, LEVEL_7..LEVEL_91 gives {7, 8, 9, 10}.
			array[i] = list.get(i).level;
		}
		return array;
	}

	/**
	 * Возвращает значение уровня.
	 * @return уровень объекта ФИАС.
	 */
	public int getLevel() {
		return level;
	}

    public static ObjectLevel getMinLevelByRegion() {
        return LEVEL_0;
    }

    public static ObjectLevel getMaxLevelByRegion() {
        return LEVEL_2;
    }

    public static ObjectLevel getMinLevelByDistrict() {
        return LEVEL_3;
    }

    public static ObjectLevel getMaxLevelByDistrict() {
        return LEVEL_3;
    }

    public static ObjectLevel getMinLevelByCity() {
        return LEVEL_4;
    }

    public static ObjectLevel getMaxLevelByCity() {
        return LEVEL_6;
    }

    public static ObjectLevel getMinLevelByStreet() {
        return LEVEL_7;
    }

    public static ObjectLevel getMaxLevelByStreet() {
        return LEVEL_91;
    }

}
