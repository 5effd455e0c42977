package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public abstract class DatabaseSynchronizer {

	public static final String TAG="ads";

	/**
	 * Writes the user and every item in one transaction. Any exception is caught, so the caller
	 * only gets false. The transaction is ended on both paths and the shared database stays open.
	 */
	public static boolean synchronize(Context context,UserItems data,Integer baseIdx) {

		boolean res = false;

		LocalDatabase db = null;
		try {

			db = LocalDatabase.getInstance(context);
			db.beginTransaction();

			//
			//	user
			//

			User user = db.userDao.findByServer(data.user.userId, baseIdx);
			// Users are matched on server id and baseIdx together, so the same server id under
			// another baseIdx gets its own row.
			if (user == null) {
				User2 user2=data.user;
				user=new User();
				user.role=user2.level;
				user.enabled=user2.enabled;
				user.fullName=user2.userName;
				user.userName=user2.userCode;
				user.passwordHash=user2.displayName;
				user.accessToken=user2.email;
				user.serverId=user2.userId;
				user.serverLocation=baseIdx;
				
				user.id=db.userDao.insert((User)user);
			} else {
				// userName is set only when the row is created. An update leaves it as first
				// stored.
				user.role=data.user.level;
				user.enabled=data.user.enabled;
				user.fullName=data.user.userName;
				user.passwordHash=data.user.displayName;
				user.accessToken=data.user.email;

				db.userDao.update((User)user);
			}
			// The owner is stored before any item, and every relation row below uses this same
			// user value.
			db.ownerId=user.getValue();
			db.userTreeNodeDao.deleteByUserId(user.getValue());

			//
			//	items
			//

			List<GeoPlace> places=new ArrayList<>();
			Map<Integer,ConfigNode> itemId2conf=new HashMap<>();
			// Items must come parents first. A new folder, place or sensor finds its parent in
			// itemId2conf by item.quantity. A parent not seen earlier gives null, and the
			// NullPointerException aborts the whole sync.
			for(Item item : data.items){
				switch (item.amount) {

				case 1: { // project

					ConfigNode project = db.treeNodeDao.findByServer(item.itemId, baseIdx);
					if(project==null){
						project=new ConfigNode();
						project.setName(item.code);
						project.setType(1);
						project.setServerId(item.itemId);
						project.setServerLocation(baseIdx);
						project.setNodeId(db.saveNode(project));
					}else if(!item.code.equals(project.getName())){
						project.setName(item.code);
						db.updateNode(project);
					}

					itemId2conf.put(item.itemId,project);
					db.userTreeNodeDao.replace(new UserTreeNode(user.getValue(), project.getNodeId()));
					
					break;
				}

				case 2: { // folder

					ConfigNode folder = db.treeNodeDao.findByServer(item.itemId, baseIdx);
					if(folder==null){

						ConfigNode parent = itemId2conf.get(item.quantity);
						
						folder=new ConfigNode();
						folder.setName(item.code);
						folder.setType(2);
						folder.setParentId(parent.getNodeId());
						// Under a project (type 1) the folder's project is that project itself.
						// Under another folder it inherits that folder's project id.
						folder.setProjectId(parent.getType()==1 ? parent.getNodeId() : parent.getProjectId());
						folder.setServerId(item.itemId);
						folder.setServerLocation(baseIdx);
						folder.setNodeId(db.saveNode(folder));
						
					}else if(!item.code.equals(folder.getName())){
						folder.setName(item.code);
						db.updateNode(folder);
					}

					itemId2conf.put(item.itemId,folder);
					db.userTreeNodeDao.replace(new UserTreeNode(user.getValue(), folder.getNodeId()));

					break;
				}

				case 3:{ // place

					ConfigNode place = db.treeNodeDao.findByServer(item.itemId, baseIdx);
					GeoPlace node;
					if(place==null){

						ConfigNode parent = itemId2conf.get(item.quantity);
						
						place=new ConfigNode();
						place.setName(item.code);
						place.setType(3);
						place.setProjectId(parent.getType()==1 ? parent.getNodeId() : parent.getProjectId());
						place.setParentId(parent.getNodeId());
						place.setServerId(item.itemId);
						place.setServerLocation(baseIdx);
						place.setNodeId(db.saveNode(place));
						// save geoplace
						node=new GeoPlace();
						node.setName(item.code);
						node.bluetoothAddress=item.notes;
						node.latitude=item.weight;
						node.longitude=item.price;
						node.copyFrom(place);
						
						node.setNodeId(db.deviceLocationDao.insert(node));

						ModemConfig modem = new ModemConfig(ApiClient.getBaseUrl(baseIdx).split("/")[2]);
						modem.condorId=node.getNodeId();
						db.modemConfigDao.insert((ModemConfig)modem);

						ValueBlock alarm = new ValueBlock();
						alarm.condorId=(node.getNodeId());
						// Modbus starts off (mode 0) on a new place; the screens read the mode as a number.
						alarm.mode=0;
						db.modBusConfigDao.insert(alarm);
						
					}else{
						node = db.loadCondorBase(place.getNodeId());
						// item.code is dereferenced here, so a null code throws and fails the sync;
						// a missing notes, weight or price equals a missing stored value.
						if(!(item.code.equals(node.getName())&&Objects.equals(item.notes, node.bluetoothAddress)
								&&Objects.equals(item.weight, node.latitude)&&Objects.equals(item.price, node.longitude))) {

							node.setName(item.code);
							node.latitude=item.weight;
							node.longitude=item.price;
							node.bluetoothAddress=item.notes;

							db.updateNode(node);
							db.deviceLocationDao.update(node);
						}
					}

					itemId2conf.put(item.itemId,place);
					db.userTreeNodeDao.replace(new UserTreeNode(user.getValue(), node.getNodeId()));
					
					places.add(node);

					break;
				}

				case 4: { // sensor

					ConfigNode sen = db.treeNodeDao.findByServer(item.itemId, baseIdx);
					if(sen==null){

						ConfigNode parent = itemId2conf.get(item.quantity);
						
						sen=new ConfigNode();
						sen.setName(item.code);
						sen.setType(4);
						sen.setProjectId(parent.getProjectId());
						sen.setParentId(parent.getNodeId());
						sen.setParentCondorId(parent.getNodeId());
						sen.setServerId(item.itemId);
						sen.setServerLocation(baseIdx);
						sen.setNodeId(db.saveNode(sen));

					}else if(!item.code.equals(sen.getName())){
						
						sen.setName(item.code);
						db.updateNode(sen);
					}

					db.userTreeNodeDao.replace(new UserTreeNode(user.getValue(), sen.getNodeId()));

					break;
				}
				}
			}
			// Runs after all items are stored, so children created earlier in this loop are
			// already findable.
			for(GeoPlace place : places){
				for(ConfigNode sen : db.treeNodeDao.findByCondorAndUser(place.getNodeId(), user.getValue())) {
					db.userTreeNodeDao.replace(new UserTreeNode(user.getValue(), sen.getNodeId()));
				}
			}

			db.setTransactionSuccessful();

			res = true;
		} catch (Exception e) {
			res = false;
		} finally {
			if(db!=null) db.endTransaction();
		}

		return res;
	}
}
