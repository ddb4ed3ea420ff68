package com.drasarel.professional;

/**
 * Occupations read from the local occupation table (see DBProfessionManager).
 */
public class ProfesEntity {

	/**
	 * One row of the occupation table. A kind (top level) carries its name and the level code its
	 * jobs point to as parentId; a job carries its name and its own id.
	 */
	public static class ProeEntity {

		private String name;

		/** For a kind: the code its jobs name as their parent. */
		private int parentId;

		/** For a job: its id, which is what a user's occupation stores. */
		private int id;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getParentId() {
			return parentId;
		}

		public void setParentId(int parentId) {
			this.parentId = parentId;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}
	}
}
